/*
 * Adds no members of its own to ApiProvider.
 */
package com.telriren;

public final class ReleaseApiProvider implements ApiProvider {
}
