/*
 * Adapts CoreModule.provideTokenManager to the Factory interface. The module is its only state,
 * and every result gets a null check.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.core.TokenManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Hands out the TokenManager built by CoreModule.provideTokenManager; each get call asks the module
 * again.
 */
public final class TokenManagerFactory implements Factory<TokenManager> {
  private final CoreModule module;

  public TokenManagerFactory(CoreModule module) {
    this.module = module;
  }

  @Override public TokenManager get() {
    TokenManager tokenManager = module.provideTokenManager();
    // Throws NullPointerException with this message if the module returns null.
    Preconditions.checkNotNull(tokenManager, "Cannot return null from a non-@Nullable @Provides method");
    return tokenManager;
  }

  /**
   * Returns a new factory on each call.
   */
  public static Factory<TokenManager> create(CoreModule module) {
    return new TokenManagerFactory(module);
  }
}
