package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.core.PauseResumeController;
import com.ixnevia.spatchcardio.presenter.SyncTask;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies SyncTask through MainActivityModule. Every SyncTask is therefore tied to the activity
 * that module was created with.
 */
public final class ProvideMainPresenterFactory implements Factory<SyncTask> {
    private final MainActivityModule module;
    private final Provider<PauseResumeController> pauseResumeControllerProvider;

    public ProvideMainPresenterFactory(
            final MainActivityModule module,
            final Provider<PauseResumeController> pauseResumeControllerProvider) {
        this.module = module;
        this.pauseResumeControllerProvider = pauseResumeControllerProvider;
    }

    public static Factory<SyncTask> create(
            final MainActivityModule module,
            final Provider<PauseResumeController> pauseResumeControllerProvider) {
        return new ProvideMainPresenterFactory(module, pauseResumeControllerProvider);
    }

    @Override
    public SyncTask get() {
        // The controller is resolved on each call, and providePresenter always returns a new
        // SyncTask.
        final SyncTask mainPresenter = module.providePresenter(pauseResumeControllerProvider.get());
        return Preconditions.checkNotNull(mainPresenter, "Cannot return null from a non-@Nullable @Provides method");
    }
}
