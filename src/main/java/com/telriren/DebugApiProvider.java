package com.telriren;

/**
 * A marker ApiProvider for the debug kind of build, with no members.
 */
public final class DebugApiProvider implements ApiProvider {
}
