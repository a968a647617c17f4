package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.core.PauseResumeController;
import com.ixnevia.spatchcardio.presenter.MainPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies MainPresenter through MainActivityModule. Every MainPresenter is therefore tied to the activity
 * that module was created with.
 */
public final class ProvideMainPresenterFactory implements Factory<MainPresenter> {
    private final MainActivityModule module;
    private final Provider<PauseResumeController> pauseResumeControllerProvider;

    public ProvideMainPresenterFactory(
            final MainActivityModule module,
            final Provider<PauseResumeController> pauseResumeControllerProvider) {
        this.module = module;
        this.pauseResumeControllerProvider = pauseResumeControllerProvider;
    }

    public static Factory<MainPresenter> create(
            final MainActivityModule module,
            final Provider<PauseResumeController> pauseResumeControllerProvider) {
        return new ProvideMainPresenterFactory(module, pauseResumeControllerProvider);
    }

    @Override
    public MainPresenter get() {
        // The controller is resolved on each call, and providePresenter always returns a new
        // MainPresenter.
        final MainPresenter mainPresenter = module.providePresenter(pauseResumeControllerProvider.get());
        return Preconditions.checkNotNull(mainPresenter, "Cannot return null from a non-@Nullable @Provides method");
    }
}
