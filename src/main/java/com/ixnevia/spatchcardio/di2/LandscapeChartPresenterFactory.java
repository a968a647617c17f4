package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.presenter.LandscapeChartPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LandscapeChartPresenterFactory implements Factory<LandscapeChartPresenter> {
  private final LandscapeChartModule module;

  public LandscapeChartPresenterFactory(LandscapeChartModule module) {
    this.module = module;
  }

  @Override
  public LandscapeChartPresenter get() {
    // LandscapeChartModule builds a new LandscapeChartPresenter for its activity on each call, so every get
    // yields a distinct instance.
    LandscapeChartPresenter presenter = module.providePresenter();
    Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }

  public static Factory<LandscapeChartPresenter> create(LandscapeChartModule module) {
    return new LandscapeChartPresenterFactory(module);
  }
}
