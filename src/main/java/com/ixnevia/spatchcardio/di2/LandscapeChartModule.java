package com.ixnevia.spatchcardio.di2;

import com.ixnevia.spatchcardio.activity.LandscapeChartActivity;
import com.ixnevia.spatchcardio.presenter.LandscapeChartPresenter;

public class LandscapeChartModule {
  private final LandscapeChartActivity activity;

  public LandscapeChartModule(LandscapeChartActivity activity) {
    this.activity = activity;
  }

  /**
   * Creates a new LandscapeChartPresenter bound to the held activity on every call.
   */
  public LandscapeChartPresenter providePresenter() {
    return new LandscapeChartPresenter(activity);
  }

}
