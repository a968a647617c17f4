/*
 * Makes OverallCodes available to the graph by calling the no-argument AppModule method on every
 * get() and rejecting a null result. It takes no providers, so the module is its only input.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.util.OverallCodes;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies OverallCodes from AppModule.provideOverallCodes(). PermissionRequester and OrgRepository
 * take this type.
 */
public final class OverallCodesFactory implements Factory<OverallCodes> {
    private final AppModule module;

    public OverallCodesFactory(
            final AppModule module) {
        this.module = module;
    }

    /**
     * Returns a new factory on each call.
     */
    public static Factory<OverallCodes> create(final AppModule module) {
        return new OverallCodesFactory(module);
    }

    @Override
    public OverallCodes get() {
        final OverallCodes overallCodes = module.provideOverallCodes();
        // A null result throws NullPointerException.
        return Preconditions.checkNotNull(overallCodes, "Cannot return null from a non-@Nullable @Provides method");
    }
}
