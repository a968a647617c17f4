package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.core.AlarmScheduler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies AlarmScheduler via AppModule2.provideHelperB(), which constructs a new scheduler on
 * each get().
 */
public final class ProvideEmptyCoordinatorFactory implements Factory<AlarmScheduler> {
    private final AppModule2 module;

    public ProvideEmptyCoordinatorFactory(
            final AppModule2 module) {
        this.module = module;
    }

    public static Factory<AlarmScheduler> create(
            final AppModule2 module) {
        return new ProvideEmptyCoordinatorFactory(module);
    }

    @Override
    public AlarmScheduler get() {
        final AlarmScheduler alarmScheduler = module.provideHelperB();
        // The method shown never returns null. The check still fails fast if a subclass of
        // AppModule2 does.
        return Preconditions.checkNotNull(alarmScheduler, "Cannot return null from a non-@Nullable @Provides method");
    }
}
