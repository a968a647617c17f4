package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.presenter.ViewBinder;

public final class LandscapeChartPresenterFactory implements c.c.c_2<ViewBinder> {
  private final LandscapeChartModule module;

  public LandscapeChartPresenterFactory(LandscapeChartModule module) {
    this.module = module;
  }

  @Override
  public ViewBinder get() {
    // LandscapeChartModule builds a new ViewBinder for its activity on each call, so every get
    // yields a distinct instance.
    ViewBinder presenter = module.providePresenter();
    c.c.e_2.a(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }

  public static c.c.c_2<ViewBinder> create(LandscapeChartModule module) {
    return new LandscapeChartPresenterFactory(module);
  }
}
