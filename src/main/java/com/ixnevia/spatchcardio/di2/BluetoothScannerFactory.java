/*
 * Dagger factory that builds a BluetoothScanner by passing the module's provider method a Context
 * taken from contextProvider at call time. The constructor and the static create method build the
 * same object, and no scanner is kept between calls.
 */
package com.ixnevia.spatchcardio.di2;

import android.content.Context;

import com.ixnevia.spatchcardio.bluetooth.BluetoothScanner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies BluetoothScanner from AppModule.provideBluetoothScanner, passing a freshly resolved
 * Context on every get(). A null from the module throws NullPointerException.
 */
public final class BluetoothScannerFactory implements Factory<BluetoothScanner> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public BluetoothScannerFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public BluetoothScanner get() {
    // The Context is fetched on each call rather than at construction, so the scope of
    // contextProvider decides which Context each scanner receives.
    BluetoothScanner instance = module.provideBluetoothScanner(contextProvider.get());
    Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }

  public static Factory<BluetoothScanner> create(AppModule module, Provider<Context> contextProvider) {
    return new BluetoothScannerFactory(module, contextProvider);
  }
}
