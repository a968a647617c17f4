/*
 * Dagger factory for ServiceHelper with no dependencies beyond the AppModule instance it delegates
 * to.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.util.ServiceHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies ServiceHelper from AppModule.provideServiceHelper. Nothing is cached here, so each get() calls
 * the module again.
 */
public final class ServiceHelperFactory implements Factory<ServiceHelper> {
  private final AppModule module;

  public ServiceHelperFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ServiceHelper get() {
    ServiceHelper instance = module.provideServiceHelper();
    Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }

  /**
   * Wraps the constructor; the factory keeps the module it was given and uses it for every later
   * get() call.
   */
  public static Factory<ServiceHelper> create(AppModule module) {
    return new ServiceHelperFactory(module);
  }
}
