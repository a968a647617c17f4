/*
 * Produces FileStorage by resolving a Context and passing it to CoreModule.provideFileStorage. The
 * module and the Context provider are fixed at construction and nothing is cached. Sharing a
 * single FileStorage among consumers therefore needs a caching wrapper around this factory.
 */
package com.ixnevia.spatchcardio.di2;

import android.content.Context;

import com.ixnevia.spatchcardio.core.FileStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies FileStorage via CoreModule.provideFileStorage, which constructs a new instance from
 * the Context on every get(). RepositoryModule passes FileStorage to UnsentTestRepository.
 */
public final class FileStorageFactory implements Factory<FileStorage> {
    private final CoreModule module;
    /**
     * Resolved inside get(), so constructing the factory does not request a Context.
     */
    private final Provider<Context> contextProvider;

    public FileStorageFactory(
            final CoreModule module,
            final Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    /**
     * Returns the Factory interface instead of the concrete class.
     */
    public static Factory<FileStorage> create(
            final CoreModule module,
            final Provider<Context> contextProvider) {
        return new FileStorageFactory(module, contextProvider);
    }

    @Override
    public FileStorage get() {
        final FileStorage fileStorage = module.provideFileStorage(contextProvider.get());
        // The method shown never returns null. The check still fails fast if a subclass does.
        return Preconditions.checkNotNull(fileStorage, "Cannot return null from a non-@Nullable @Provides method");
    }
}
