/*
 * Returns the Gson built by NetworkModule's provideGson, which takes no inputs, and fails with a
 * NullPointerException if the module yields null.
 */
package com.ixnevia.spatchcardio.di2;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GsonFactory implements Factory<Gson> {
    private final NetworkModule module;

    public GsonFactory(NetworkModule module) {
        this.module = module;
    }

    @Override
    public Gson get() {
        // The module is asked again on each get call; nothing is cached here.
        Gson result = module.provideGson();
        Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }

    public static Factory<Gson> create(NetworkModule module) {
        return new GsonFactory(module);
    }
}
