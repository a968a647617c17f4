package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.util.Preferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies Preferences via AppModule.providePreferences. That method uses new, so each get()
 * returns a fresh, non-null instance.
 */
public final class PreferencesFactory implements Factory<Preferences> {
    private final AppModule module;

    public PreferencesFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Preferences get() {
        Preferences result = module.providePreferences();
        Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }

    public static Factory<Preferences> create(AppModule module) {
        return new PreferencesFactory(module);
    }
}
