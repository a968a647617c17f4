/*
 * Turns a Context provider into DatabaseHelper instances by handing the Context to
 * CoreModule.provideDatabaseHelper on every get(). The module and the provider are captured once
 * in the constructor. Nothing is cached, so sharing one helper requires wrapping this factory in a
 * caching provider.
 */
package com.ixnevia.spatchcardio.di2;

import android.content.Context;

import com.ixnevia.spatchcardio.storage.DatabaseHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies DatabaseHelper via CoreModule.provideDatabaseHelper. That method always constructs a new
 * helper from the Context, so each get() yields a separate instance.
 */
public final class DatabaseHelperFactory implements Factory<DatabaseHelper> {
    private final CoreModule module;
    /**
     * Queried on each get(), not at construction, so the Context is read only when a helper is
     * actually requested.
     */
    private final Provider<Context> contextProvider;

    public DatabaseHelperFactory(final CoreModule module, final Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static Factory<DatabaseHelper> create(final CoreModule module, final Provider<Context> contextProvider) {
        return new DatabaseHelperFactory(module, contextProvider);
    }

    @Override
    public DatabaseHelper get() {
        final DatabaseHelper databaseHelper = module.provideDatabaseHelper(contextProvider.get());
        // The method shown never returns null. The check still fails fast if a subclass does.
        return Preconditions.checkNotNull(databaseHelper, "Cannot return null from a non-@Nullable @Provides method");
    }
}
