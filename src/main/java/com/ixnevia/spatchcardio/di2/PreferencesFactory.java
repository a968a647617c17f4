package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.core.TokenManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Hands out the TokenManager built by AppModule2.provideTracker; each get call asks the module
 * again.
 */
public final class PreferencesFactory implements Factory<TokenManager> {
  private final AppModule2 module;

  public PreferencesFactory(AppModule2 module) {
    this.module = module;
  }

  @Override public TokenManager get() {
    TokenManager tokenManager = module.provideTracker();
    Preconditions.checkNotNull(tokenManager, "Cannot return null from a non-@Nullable @Provides method");
    return tokenManager;
  }

  public static Factory<TokenManager> create(AppModule2 module) {
    return new PreferencesFactory(module);
  }
}
