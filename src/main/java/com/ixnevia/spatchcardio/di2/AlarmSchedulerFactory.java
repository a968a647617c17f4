/*
 * Adapts CoreModule.provideAlarmScheduler to the Factory interface so the dependency graph can ask
 * for an AlarmScheduler through get(). The only state is the module reference and nothing is ever
 * cached here, so sharing one scheduler needs a caching wrapper around this factory.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.core.AlarmScheduler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies AlarmScheduler via CoreModule.provideAlarmScheduler(), which constructs a new scheduler on
 * each get().
 */
public final class AlarmSchedulerFactory implements Factory<AlarmScheduler> {
    private final CoreModule module;

    public AlarmSchedulerFactory(
            final CoreModule module) {
        this.module = module;
    }

    /**
     * Returns the Factory interface type, so callers do not depend on this concrete class.
     */
    public static Factory<AlarmScheduler> create(
            final CoreModule module) {
        return new AlarmSchedulerFactory(module);
    }

    @Override
    public AlarmScheduler get() {
        final AlarmScheduler alarmScheduler = module.provideAlarmScheduler();
        // The method shown never returns null. The check still fails fast if a subclass of
        // CoreModule does.
        return Preconditions.checkNotNull(alarmScheduler, "Cannot return null from a non-@Nullable @Provides method");
    }
}
