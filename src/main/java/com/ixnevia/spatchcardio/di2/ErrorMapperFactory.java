/*
 * Wraps AppModule.provideErrorMapper so the graph can obtain an ErrorMapper built from a Retrofit.
 * The factory holds the module and a Retrofit provider and resolves the Retrofit inside get(). It
 * throws NullPointerException if the module returns null.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.util.ErrorMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Supplies ErrorMapper built from a Retrofit by AppModule.provideErrorMapper. Which Retrofit it gets
 * depends on the provider handed to create().
 */
public final class ErrorMapperFactory implements Factory<ErrorMapper> {
    private final AppModule module;
    private final Provider<Retrofit> retrofitProvider;

    public ErrorMapperFactory(
            final AppModule module,
            final Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    /**
     * Returns the Factory interface, hiding the concrete class from callers.
     */
    public static Factory<ErrorMapper> create(
            final AppModule module,
            final Provider<Retrofit> retrofitProvider) {
        return new ErrorMapperFactory(module, retrofitProvider);
    }

    @Override
    public ErrorMapper get() {
        // The Retrofit is resolved on every get(), so an unshared provider builds a new Retrofit
        // for each ErrorMapper.
        final ErrorMapper errorMapper = module.provideErrorMapper(retrofitProvider.get());
        // checkNotNull returns its argument, so the check and the return form a single expression.
        return Preconditions.checkNotNull(errorMapper, "Cannot return null from a non-@Nullable @Provides method");
    }
}
