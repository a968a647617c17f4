/*
 * Dagger factory that turns an OverallCodes provider into PermissionRequester instances by
 * delegating to CoreModule.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.core.PermissionRequester;
import com.ixnevia.spatchcardio.util.OverallCodes;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies PermissionRequester from CoreModule.providePermissionRequester. Nothing is cached here: every
 * get() resolves OverallCodes, calls the module again and rejects null.
 */
public final class PermissionRequesterFactory implements Factory<PermissionRequester> {
  private final CoreModule module;

  private final Provider<OverallCodes> overallCodesProvider;

  public PermissionRequesterFactory(CoreModule module, Provider<OverallCodes> overallCodesProvider) {
    this.module = module;
    this.overallCodesProvider = overallCodesProvider;
  }

  @Override
  public PermissionRequester get() {
    // OverallCodes is resolved at each call, so the scope of that provider decides whether several
    // requesters share one OverallCodes instance.
    PermissionRequester instance = module.providePermissionRequester(overallCodesProvider.get());
    Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }

  /**
   * Static entry point equivalent to the constructor, typed as Factory so callers see only get().
   */
  public static Factory<PermissionRequester> create(CoreModule module,
      Provider<OverallCodes> overallCodesProvider) {
    return new PermissionRequesterFactory(module, overallCodesProvider);
  }
}
