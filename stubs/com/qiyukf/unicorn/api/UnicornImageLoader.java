// Stand-in for the QiYu customer-service chat SDK: the image loader the host hands in; no chat screen loads images here, so it has no members.
package com.qiyukf.unicorn.api;

public interface UnicornImageLoader {
}
