/*
 * Implements the chat library's image-loader interface; the constructor does not keep the context
 * it is given.
 */
package com.galrodex.dodsdk.util;

import android.content.Context;

import com.qiyukf.unicorn.api.UnicornImageLoader;

/**
 * Image loader handed to the customer-service chat at init. Nothing loads images through it yet,
 * so it carries only its constructor.
 */
public class GlideImageLoader implements UnicornImageLoader {

    public GlideImageLoader(Context context) {
    }
}
