/*
 * Builds a VersionRepository by reading a Context and a VersionApi from their providers and
 * passing both to RepositoryModule.provideVersionRepository. That module method constructs a new
 * VersionRepository on each call, so every get() yields a separate repository object.
 */
package com.ixnevia.spatchcardio.di2;

import android.content.Context;

import com.ixnevia.spatchcardio.api.VersionApi;
import com.ixnevia.spatchcardio.database.VersionRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideVersionRepositoryFactory implements Factory<VersionRepository> {
    private final RepositoryModule module;
    private final Provider<Context> contextProvider;
    private final Provider<VersionApi> versionApiProvider;

    public ProvideVersionRepositoryFactory(
            final RepositoryModule module,
            final Provider<Context> contextProvider,
            final Provider<VersionApi> versionApiProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.versionApiProvider = versionApiProvider;
    }

    public static Factory<VersionRepository> create(
            final RepositoryModule module,
            final Provider<Context> contextProvider,
            final Provider<VersionApi> versionApiProvider) {
        return new ProvideVersionRepositoryFactory(module, contextProvider, versionApiProvider);
    }

    @Override
    public VersionRepository get() {
        // The Context is fetched before the API, matching the constructor's parameter order.
        // Because the module builds the result with new, the null check on the next line cannot
        // fail through this path.
        final VersionRepository versionRepository = module.provideVersionRepository(contextProvider.get(), versionApiProvider.get());
        return Preconditions.checkNotNull(versionRepository, "Cannot return null from a non-@Nullable @Provides method");
    }
}
