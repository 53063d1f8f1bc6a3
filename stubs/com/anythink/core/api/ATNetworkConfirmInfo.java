// Stand-in for the AnyThink/Taku ad SDK's (ad service) download-confirm details; only used as a type.
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}
