package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.activity.LandscapeChartActivity;
import com.ixnevia.spatchcardio.presenter.ViewBinder;

public class LandscapeChartModule {
  private final LandscapeChartActivity activity;

  public LandscapeChartModule(LandscapeChartActivity activity) {
    this.activity = activity;
  }

  /**
   * Creates a new ViewBinder bound to the held activity on every call.
   */
  public ViewBinder providePresenter() {
    return new ViewBinder(activity);
  }

}
