package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.presenter.ViewBinder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LandscapeChartPresenterFactory implements Factory<ViewBinder> {
  private final LandscapeChartModule module;

  public LandscapeChartPresenterFactory(LandscapeChartModule module) {
    this.module = module;
  }

  @Override
  public ViewBinder get() {
    // LandscapeChartModule builds a new ViewBinder for its activity on each call, so every get
    // yields a distinct instance.
    ViewBinder presenter = module.providePresenter();
    Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }

  public static Factory<ViewBinder> create(LandscapeChartModule module) {
    return new LandscapeChartPresenterFactory(module);
  }
}
