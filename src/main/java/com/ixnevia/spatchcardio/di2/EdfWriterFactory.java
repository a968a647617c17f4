/*
 * Presents AppModule.provideEdfWriter as a Factory so dependants can receive an EdfWriter through
 * a provider. The EdfWriter parameter of CoreModule.provideRecordingController is one place such a
 * value is consumed.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.core.EdfWriter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies EdfWriter from AppModule.provideEdfWriter(). The module is called on every get(), with
 * no caching in this class.
 */
public final class EdfWriterFactory implements Factory<EdfWriter> {
    private final AppModule module;

    public EdfWriterFactory(
            final AppModule module) {
        this.module = module;
    }

    /**
     * Static form of the constructor, returning Factory<EdfWriter>.
     */
    public static Factory<EdfWriter> create(final AppModule module) {
        return new EdfWriterFactory(module);
    }

    @Override
    public EdfWriter get() {
        final EdfWriter edfWriter = module.provideEdfWriter();
        // A null result throws NullPointerException.
        return Preconditions.checkNotNull(edfWriter, "Cannot return null from a non-@Nullable @Provides method");
    }
}
