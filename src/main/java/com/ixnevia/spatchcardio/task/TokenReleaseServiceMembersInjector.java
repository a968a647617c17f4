/*
 * Dagger members injector that sets TokenReleaseService.tokenManager from a stored TokenRepository
 * provider each time injectMembers runs, and rejects a null service with a NullPointerException.
 */
package com.ixnevia.spatchcardio.task;

import com.ixnevia.spatchcardio.database.TokenRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TokenReleaseServiceMembersInjector implements MembersInjector<TokenReleaseService> {
  private final Provider<TokenRepository> tokenManagerProvider;

  public TokenReleaseServiceMembersInjector(Provider<TokenRepository> tokenManagerProvider) {
    this.tokenManagerProvider = tokenManagerProvider;
  }

  public static MembersInjector<TokenReleaseService> create(
      Provider<TokenRepository> tokenManagerProvider) {
    return new TokenReleaseServiceMembersInjector(tokenManagerProvider);
  }

  @Override
  public void injectMembers(TokenReleaseService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() runs on every injection, so the provider's scope decides whether services share one
    // repository.
    instance.tokenManager = tokenManagerProvider.get();
  }
}
