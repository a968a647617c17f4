package com.ixnevia.spatchcardio.task;

import com.ixnevia.spatchcardio.database.TokenRepository;

/**
 * Fills TokenReleaseService.tokenManager from a TokenRepository provider.
 */
public final class TokenReleaseServiceMembersInjector implements c.b_2<TokenReleaseService> {
  private final e.a.a_2<TokenRepository> tokenReleaseProvider;

  public TokenReleaseServiceMembersInjector(e.a.a_2<TokenRepository> tokenReleaseProvider) {
    this.tokenReleaseProvider = tokenReleaseProvider;
  }

  public static c.b_2<TokenReleaseService> create(
      e.a.a_2<TokenRepository> tokenReleaseProvider) {
    return new TokenReleaseServiceMembersInjector(tokenReleaseProvider);
  }

  @Override
  public void a(TokenReleaseService instance) {
    // A null instance fails here, before the provider is read.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called again on every injection.
    instance.tokenManager = tokenReleaseProvider.get();
  }
}
