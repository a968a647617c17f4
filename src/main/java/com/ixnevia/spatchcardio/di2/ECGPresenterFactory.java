/*
 * Produces a TestControlPresenter by taking a PauseResumeController from its provider and passing
 * it to ECGPresenterModule's createPresenter, which pairs it with the module's fragment. Each get
 * call repeats both steps, and because createPresenter uses new, each call yields a new presenter.
 */
package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.core.PauseResumeController;
import com.ixnevia.spatchcardio.presenter.TestControlPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ECGPresenterFactory implements Factory<TestControlPresenter> {
    private final ECGPresenterModule module;
    private final Provider<PauseResumeController> pauseResumeControllerProvider;

    public ECGPresenterFactory(ECGPresenterModule module, Provider<PauseResumeController> pauseResumeControllerProvider) {
        this.module = module;
        this.pauseResumeControllerProvider = pauseResumeControllerProvider;
    }

    @Override
    public TestControlPresenter get() {
        // The controller is fetched on each call, so the provider's scoping decides whether
        // presenters share one controller.
        TestControlPresenter result = module.createPresenter(pauseResumeControllerProvider.get());
        Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }

    public static Factory<TestControlPresenter> create(ECGPresenterModule module, Provider<PauseResumeController> pauseResumeControllerProvider) {
        return new ECGPresenterFactory(module, pauseResumeControllerProvider);
    }
}
