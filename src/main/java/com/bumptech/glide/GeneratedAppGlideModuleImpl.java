package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import app.bitmap.GlideRequests;

import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.Collections;
import java.util.Set;

/**
 * The glue Glide's annotation processor would generate for the app (the app's generated API is
 * app.bitmap.GlideRequests, AppRequestBuilder and AppRequestOptions): Glide finds this class by
 * name, and its factory makes every Glide.with(..) hand back a GlideRequests, as the app casts it.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return GlideRequests::new;
    }
}
