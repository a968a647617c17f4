/*
 * Turns CoreModule.provideVppTracker into a factory. get() resolves a Preferences instance, hands
 * it to the module and throws NullPointerException if no tracker comes back.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.core.VppTracker;
import com.ixnevia.spatchcardio.util.Preferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the VppTracker made by CoreModule.provideVppTracker from the Preferences held by
 * preferencesProvider.
 */
public final class VppTrackerFactory implements Factory<VppTracker> {
  private final CoreModule module;

  private final Provider<Preferences> preferencesProvider;

  public VppTrackerFactory(CoreModule module, Provider<Preferences> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public VppTracker get() {
    // Preferences are resolved again on each get and passed straight to the module.
    VppTracker tracker = module.provideVppTracker(preferencesProvider.get());
    // Only the module's result is checked. A null Preferences from the provider reaches the module
    // unchanged.
    Preconditions.checkNotNull(tracker, "Cannot return null from a non-@Nullable @Provides method");
    return tracker;
  }

  /**
   * Returns a new factory on each call, equivalent to the constructor.
   */
  public static Factory<VppTracker> create(CoreModule module, Provider<Preferences> preferencesProvider) {
    return new VppTrackerFactory(module, preferencesProvider);
  }
}
