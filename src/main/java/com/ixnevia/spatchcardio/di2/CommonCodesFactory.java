package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.util.CommonCodes;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies CommonCodes via AppModule.provideCommonCodes. That method uses new, so every get()
 * returns a fresh, non-null instance.
 */
public final class CommonCodesFactory implements Factory<CommonCodes> {
    private final AppModule module;

    public CommonCodesFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public CommonCodes get() {
        CommonCodes result = module.provideCommonCodes();
        Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }

    public static Factory<CommonCodes> create(AppModule module) {
        return new CommonCodesFactory(module);
    }
}
