package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.core.VppTracker;
import com.ixnevia.spatchcardio.util.Preferences;

import e.a.a_2;

/**
 * Supplies the VppTracker made by AppModule2.provideVppTracker from the Preferences held by
 * sessionProvider.
 */
public final class ProfileFactory implements c.c.c_2<VppTracker> {
  private final AppModule2 module;

  private final a_2<Preferences> sessionProvider;

  public ProfileFactory(AppModule2 module, a_2<Preferences> sessionProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public VppTracker get() {
    // Preferences are resolved again on each get and passed straight to the module.
    VppTracker tracker = module.provideVppTracker(sessionProvider.get());
    c.c.e_2.a(tracker, "Cannot return null from a non-@Nullable @Provides method");
    return tracker;
  }

  public static c.c.c_2<VppTracker> create(AppModule2 module, a_2<Preferences> sessionProvider) {
    return new ProfileFactory(module, sessionProvider);
  }
}
