/*
 * Wraps NetworkModule's request-encryption interceptor method as a factory. Its get() delegates to
 * the module and throws NullPointerException if the module returns null.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.mock.RequestEncryptionInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the RequestEncryptionInterceptor through NetworkModule.provideRequestEncryptionInterceptor. It
 * takes no providers, so get() depends only on the module.
 */
public final class RequestEncryptionInterceptorFactory implements Factory<RequestEncryptionInterceptor> {
    private final NetworkModule module;

    public RequestEncryptionInterceptorFactory(NetworkModule module) {
        this.module = module;
    }

    @Override
    public RequestEncryptionInterceptor get() {
        RequestEncryptionInterceptor result = module.provideRequestEncryptionInterceptor();
        // Null results are rejected with NullPointerException.
        Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }

    /**
     * Returns a new factory on each call. This factory does nothing to share interceptors between
     * get() calls.
     */
    public static Factory<RequestEncryptionInterceptor> create(NetworkModule module) {
        return new RequestEncryptionInterceptorFactory(module);
    }
}
