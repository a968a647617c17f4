/*
 * Wires NetworkModule's mock-server interceptor into the graph. The factory stores the module and
 * two providers, and get() resolves both, hands them to the module and checks the result for null.
 * The create method only calls the constructor, so both paths give the same factory.
 */
package com.ixnevia.spatchcardio.di2;

import android.content.Context;

import com.google.gson.Gson;
import com.ixnevia.spatchcardio.mock.MockServerInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Produces the MockServerInterceptor from NetworkModule.provideMockServerInterceptor, which takes a
 * Context and a Gson.
 */
public final class MockServerInterceptorFactory implements Factory<MockServerInterceptor> {
    /**
     * The module instance whose provideMockServerInterceptor method builds every result. It is
     * held for the factory's lifetime.
     */
    private final NetworkModule module;

    private final Provider<Context> contextProvider;

    private final Provider<Gson> gsonProvider;

    public MockServerInterceptorFactory(NetworkModule module, Provider<Context> contextProvider,
            Provider<Gson> gsonProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public MockServerInterceptor get() {
        // Context is fetched before Gson, following left-to-right argument order. Both providers
        // are called again on every get().
        MockServerInterceptor result = module.provideMockServerInterceptor(contextProvider.get(), gsonProvider.get());
        // A null from the module throws NullPointerException with this message.
        Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }

    /**
     * Static entry point that returns a new factory. It performs no checks, so null arguments fail
     * only later, when get() runs.
     */
    public static Factory<MockServerInterceptor> create(NetworkModule module,
            Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
        return new MockServerInterceptorFactory(module, contextProvider, gsonProvider);
    }
}
