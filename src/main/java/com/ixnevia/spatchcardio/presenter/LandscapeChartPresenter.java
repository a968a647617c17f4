/*
 * Presenter that keeps the chart view passed at construction and relays clear requests to it.
 */
package com.ixnevia.spatchcardio.presenter;

import com.ixnevia.spatchcardio.view.LandscapeChartView;

public class LandscapeChartPresenter {
    LandscapeChartView view;

    public LandscapeChartPresenter(LandscapeChartView view) {
        this.view = view;
    }

    /**
     * Forwards straight to the view given at construction, with no null check.
     */
    public void clearChart() {
        view.clearChart();
    }
}
