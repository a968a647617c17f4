/*
 * Bridges AppModule.provideDeviceUtils to the Factory interface. Because a Factory is a Provider,
 * it can be handed to anything that takes a Provider<DeviceUtils>, such as the CodeStore,
 * DiaryStore and HeaderInterceptor factories.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.util.DeviceUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies DeviceUtils from AppModule.provideDeviceUtils(). The module is called again on every get(),
 * and nothing is cached here.
 */
public final class DeviceUtilsFactory implements Factory<DeviceUtils> {
    private final AppModule module;

    public DeviceUtilsFactory(
            final AppModule module) {
        this.module = module;
    }

    /**
     * Static counterpart of the constructor, returning the interface type.
     */
    public static Factory<DeviceUtils> create(final AppModule module) {
        return new DeviceUtilsFactory(module);
    }

    @Override
    public DeviceUtils get() {
        final DeviceUtils deviceUtils = module.provideDeviceUtils();
        // A null result throws NullPointerException instead of reaching the caller.
        return Preconditions.checkNotNull(deviceUtils, "Cannot return null from a non-@Nullable @Provides method");
    }
}
