/*
 * Lets a caller clear the chart on whatever implements this view.
 */
package com.ixnevia.spatchcardio.view;

public interface LandscapeChartView {
  void clearChart();
}
