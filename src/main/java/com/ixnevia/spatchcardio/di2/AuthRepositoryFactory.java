package com.ixnevia.spatchcardio.di2;

import android.content.Context;

import com.ixnevia.spatchcardio.api.RequestTokenApi;
import com.ixnevia.spatchcardio.database.TokenRepository;

import e.a.a_2;

/**
 * Builds TokenRepository through RepositoryModule from a Context and the RequestTokenApi.
 */
public final class AuthRepositoryFactory implements c.c.c_2<TokenRepository> {
  private final RepositoryModule module;

  private final a_2<Context> contextProvider;

  private final a_2<RequestTokenApi> apiProvider;

  public AuthRepositoryFactory(
      RepositoryModule module,
      a_2<Context> contextProvider,
      a_2<RequestTokenApi> apiProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public TokenRepository get() {
    // Context is resolved before the API on each get, matching the parameter order of
    // provideTokenRepository.
    TokenRepository repository = module.provideTokenRepository(contextProvider.get(), apiProvider.get());
    c.c.e_2.a(repository, "Cannot return null from a non-@Nullable @Provides method");
    return repository;
  }

  public static c.c.c_2<TokenRepository> create(
      RepositoryModule module,
      a_2<Context> contextProvider,
      a_2<RequestTokenApi> apiProvider) {
    return new AuthRepositoryFactory(module, contextProvider, apiProvider);
  }
}
