/*
 * Wraps NetworkModule's response-encryption interceptor method as a factory. get() calls the
 * module and turns a null result into NullPointerException.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.mock.ResponseEncryptionInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the ResponseEncryptionInterceptor through NetworkModule.provideResponseEncryptionInterceptor. It
 * takes no providers, so get() depends only on the module.
 */
public final class ResponseEncryptionInterceptorFactory implements Factory<ResponseEncryptionInterceptor> {
    /**
     * The factory's only input. A null module passed in is not caught until get() dereferences it.
     */
    private final NetworkModule module;

    public ResponseEncryptionInterceptorFactory(NetworkModule module) {
        this.module = module;
    }

    @Override
    public ResponseEncryptionInterceptor get() {
        ResponseEncryptionInterceptor result = module.provideResponseEncryptionInterceptor();
        // Null results are rejected with NullPointerException.
        Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }

    /**
     * Returns a new factory each time, equivalent to calling the constructor.
     */
    public static Factory<ResponseEncryptionInterceptor> create(NetworkModule module) {
        return new ResponseEncryptionInterceptorFactory(module);
    }
}
