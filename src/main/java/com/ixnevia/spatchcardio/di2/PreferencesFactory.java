package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.core.TokenManager;

/**
 * Hands out the TokenManager built by AppModule2.provideTracker; each get call asks the module
 * again.
 */
public final class PreferencesFactory implements c.c.c_2<TokenManager> {
  private final AppModule2 module;

  public PreferencesFactory(AppModule2 module) {
    this.module = module;
  }

  @Override public TokenManager get() {
    TokenManager tokenManager = module.provideTracker();
    c.c.e_2.a(tokenManager, "Cannot return null from a non-@Nullable @Provides method");
    return tokenManager;
  }

  public static c.c.c_2<TokenManager> create(AppModule2 module) {
    return new PreferencesFactory(module);
  }
}
