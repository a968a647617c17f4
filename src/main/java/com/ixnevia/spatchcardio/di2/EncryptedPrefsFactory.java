/*
 * Produces EncryptedPrefs by resolving a Context and passing it to
 * AppModule.provideEncryptedPrefs, then checking the result for null. Only the module and the
 * Context provider are held, so each factory's behaviour is fixed by those two references given at
 * construction.
 */
package com.ixnevia.spatchcardio.di2;

import android.content.Context;

import com.ixnevia.spatchcardio.session.EncryptedPrefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies EncryptedPrefs built by AppModule.provideEncryptedPrefs from a Context. The Context is pulled
 * from its provider and the module is called on every get().
 */
public final class EncryptedPrefsFactory implements Factory<EncryptedPrefs> {
    private final AppModule module;
    /**
     * Read lazily inside get(), so constructing the factory does not touch the Context.
     */
    private final Provider<Context> contextProvider;

    public EncryptedPrefsFactory(
            final AppModule module,
            final Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    /**
     * Returns the Factory interface rather than this class.
     */
    public static Factory<EncryptedPrefs> create(
            final AppModule module,
            final Provider<Context> contextProvider) {
        return new EncryptedPrefsFactory(module, contextProvider);
    }

    @Override
    public EncryptedPrefs get() {
        final EncryptedPrefs encryptedPrefs = module.provideEncryptedPrefs(contextProvider.get());
        // A null result throws NullPointerException.
        return Preconditions.checkNotNull(encryptedPrefs, "Cannot return null from a non-@Nullable @Provides method");
    }
}
