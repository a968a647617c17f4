/*
 * Holds the repository module plus providers for a Context and the token API. On each get() it
 * resolves both and lets the module build the TokenRepository. Nothing is cached here, so every
 * get() makes a new module call.
 */
package com.ixnevia.spatchcardio.di2;

import android.content.Context;

import com.ixnevia.spatchcardio.api.RequestTokenApi;
import com.ixnevia.spatchcardio.database.TokenRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds TokenRepository through RepositoryModule from a Context and the RequestTokenApi.
 */
public final class TokenRepositoryFactory implements Factory<TokenRepository> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  private final Provider<RequestTokenApi> apiProvider;

  public TokenRepositoryFactory(
      RepositoryModule module,
      Provider<Context> contextProvider,
      Provider<RequestTokenApi> apiProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public TokenRepository get() {
    // Context is resolved before the API on each get, matching the parameter order of
    // provideTokenRepository.
    TokenRepository repository = module.provideTokenRepository(contextProvider.get(), apiProvider.get());
    // A null repository throws NullPointerException with this message, and the resolved Context
    // and API are then discarded.
    Preconditions.checkNotNull(repository, "Cannot return null from a non-@Nullable @Provides method");
    return repository;
  }

  /**
   * Returns a new factory on each call; the arguments are not checked.
   */
  public static Factory<TokenRepository> create(
      RepositoryModule module,
      Provider<Context> contextProvider,
      Provider<RequestTokenApi> apiProvider) {
    return new TokenRepositoryFactory(module, contextProvider, apiProvider);
  }
}
