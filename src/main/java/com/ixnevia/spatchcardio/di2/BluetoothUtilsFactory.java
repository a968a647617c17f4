/*
 * Adapts AppModule.provideBluetoothUtils to the Factory interface and stores only the module. Each
 * get() makes one call to the module and runs the result through Preconditions.checkNotNull before
 * returning it.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.util.BluetoothUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies BluetoothUtils via AppModule.provideBluetoothUtils. That method uses new, so each get()
 * returns a fresh, non-null instance.
 */
public final class BluetoothUtilsFactory implements Factory<BluetoothUtils> {
    private final AppModule module;

    public BluetoothUtilsFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public BluetoothUtils get() {
        BluetoothUtils result = module.provideBluetoothUtils();
        // The reference checkNotNull returns is ignored, because result is returned on the next
        // line.
        Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }

    public static Factory<BluetoothUtils> create(AppModule module) {
        return new BluetoothUtilsFactory(module);
    }
}
