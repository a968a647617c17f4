/*
 * Delegates each get() to AppModule.provideZipHelper and returns the result after a null check. It
 * keeps only the module reference.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.core.ZipHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies ZipHelper via AppModule.provideZipHelper. That method uses new, so each get() returns a
 * fresh, non-null instance.
 */
public final class ZipHelperFactory implements Factory<ZipHelper> {
    private final AppModule module;

    public ZipHelperFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public ZipHelper get() {
        ZipHelper result = module.provideZipHelper();
        // A null ZipHelper throws NullPointerException with this message; otherwise the reference
        // is returned as is.
        Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }

    /**
     * Equivalent to calling the constructor.
     */
    public static Factory<ZipHelper> create(AppModule module) {
        return new ZipHelperFactory(module);
    }
}
