package com.ixnevia.spatchcardio.di2;

import android.content.Context;

import com.ixnevia.spatchcardio.core.KeyExchanger;
import com.ixnevia.spatchcardio.core.TokenManager;
import com.ixnevia.spatchcardio.mock.ErrorInterceptor;
import com.ixnevia.spatchcardio.util.Preferences;

import e.a.a_2;

/**
 * Supplies the ErrorInterceptor made by NetworkModule.provideSyncManager, which constructs a new
 * interceptor on every call, so each get yields a fresh one.
 */
public final class SyncManagerFactory implements c.c.c_2<ErrorInterceptor> {
  private final NetworkModule module;

  private final a_2<Context> contextProvider;

  private final a_2<Preferences> sessionProvider;

  private final a_2<KeyExchanger> credentialsProvider;

  private final a_2<TokenManager> preferencesProvider;

  public SyncManagerFactory(
      NetworkModule module,
      a_2<Context> contextProvider,
      a_2<Preferences> sessionProvider,
      a_2<KeyExchanger> credentialsProvider,
      a_2<TokenManager> preferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.sessionProvider = sessionProvider;
    this.credentialsProvider = credentialsProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public ErrorInterceptor get() {
    // Providers are resolved in the order Context, Preferences, KeyExchanger, TokenManager,
    // matching provideSyncManager; sessionProvider feeds the Preferences and preferencesProvider
    // the TokenManager.
    ErrorInterceptor interceptor = module.provideSyncManager(
        contextProvider.get(),
        sessionProvider.get(),
        credentialsProvider.get(),
        preferencesProvider.get());
    c.c.e_2.a(interceptor, "Cannot return null from a non-@Nullable @Provides method");
    return interceptor;
  }

  public static c.c.c_2<ErrorInterceptor> create(
      NetworkModule module,
      a_2<Context> contextProvider,
      a_2<Preferences> sessionProvider,
      a_2<KeyExchanger> credentialsProvider,
      a_2<TokenManager> preferencesProvider) {
    return new SyncManagerFactory(
        module,
        contextProvider,
        sessionProvider,
        credentialsProvider,
        preferencesProvider);
  }
}
