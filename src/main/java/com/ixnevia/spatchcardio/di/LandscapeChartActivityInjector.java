/*
 * One-method interface taking a LandscapeChartActivity; AppComponent.landscapeChartInjector
 * supplies it.
 */
package com.ixnevia.spatchcardio.di;

import com.ixnevia.spatchcardio.activity.LandscapeChartActivity;

public interface LandscapeChartActivityInjector {

    void inject(LandscapeChartActivity landscapeChartActivity);
}
