/*
 * Exposes NetworkModule.getBaseUrl as an injectable String. It has no other inputs, so each get()
 * asks the module again and rejects a null URL with a NullPointerException.
 */
package com.ixnevia.spatchcardio.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideStringFactory implements Factory<String> {
    private final NetworkModule module;

    public ProvideStringFactory(final NetworkModule module) {
        this.module = module;
    }

    public static Factory<String> create(final NetworkModule module) {
        return new ProvideStringFactory(module);
    }

    @Override
    public String get() {
        final String baseUrl = module.getBaseUrl();
        return Preconditions.checkNotNull(baseUrl, "Cannot return null from a non-@Nullable @Provides method");
    }
}
