/*
 * Creates the ErrorInterceptor by collecting a Context, Preferences, KeyExchanger and TokenManager
 * from providers and handing them to NetworkModule.provideErrorInterceptor. If KeyExchanger and
 * TokenManager are supplied through CoreModule's methods, which build a new object on every call,
 * then unless those bindings are cached the interceptor receives instances distinct from those
 * other components hold. The factory keeps only its module and four providers, and all resolution
 * waits until get().
 */
package com.ixnevia.spatchcardio.di2;

import android.content.Context;

import com.ixnevia.spatchcardio.core.KeyExchanger;
import com.ixnevia.spatchcardio.core.TokenManager;
import com.ixnevia.spatchcardio.mock.ErrorInterceptor;
import com.ixnevia.spatchcardio.util.Preferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the ErrorInterceptor made by NetworkModule.provideErrorInterceptor, which constructs a new
 * interceptor on every call, so each get yields a fresh one.
 */
public final class ErrorInterceptorFactory implements Factory<ErrorInterceptor> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Preferences> preferencesProvider;

  /**
   * This KeyExchanger and the one ExchangeInterceptorFactory requests are fetched independently.
   * Sharing one instance between both interceptors depends on this provider caching it.
   */
  private final Provider<KeyExchanger> keyExchangerProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  public ErrorInterceptorFactory(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<Preferences> preferencesProvider,
      Provider<KeyExchanger> keyExchangerProvider,
      Provider<TokenManager> tokenManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
    this.keyExchangerProvider = keyExchangerProvider;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public ErrorInterceptor get() {
    // Providers are resolved in the order Context, Preferences, KeyExchanger, TokenManager,
    // matching provideErrorInterceptor.
    ErrorInterceptor interceptor = module.provideErrorInterceptor(
        contextProvider.get(),
        preferencesProvider.get(),
        keyExchangerProvider.get(),
        tokenManagerProvider.get());
    // The return value is discarded because interceptor is returned on the next line.
    Preconditions.checkNotNull(interceptor, "Cannot return null from a non-@Nullable @Provides method");
    return interceptor;
  }

  /**
   * Static form of the constructor, taking the same five arguments.
   */
  public static Factory<ErrorInterceptor> create(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<Preferences> preferencesProvider,
      Provider<KeyExchanger> keyExchangerProvider,
      Provider<TokenManager> tokenManagerProvider) {
    return new ErrorInterceptorFactory(
        module,
        contextProvider,
        preferencesProvider,
        keyExchangerProvider,
        tokenManagerProvider);
  }
}
