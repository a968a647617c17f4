/*
 * Binds the thirteen view fields of a LandscapeChartActivity to views in its layout, and clears
 * them again. The constructor assigns every field from the source by id. unbind sets the same
 * fields to null and drops the target, so each instance can unbind only once.
 * LandscapeChartActivity keeps this Unbinder from onCreate and calls unbind in onDestroy.
 */
package com.ixnevia.spatchcardio.activity;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.renderer.BatteryLevelView;
import com.ixnevia.spatchcardio.renderer.LineChartView;
import com.ixnevia.spatchcardio.widget.SPatchToolBar;

public class LandscapeChartActivity_ViewBinding<T extends LandscapeChartActivity> implements Unbinder {
  /**
   * Set to null by unbind; a null target marks the binding as already released.
   */
  protected T target;

  public LandscapeChartActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup finds the view by id in source and casts it to the given class. The quoted field
    // name identifies the field when the view is missing or has another type.
    target.landscapeView = finder.findRequiredViewAsType(source, R.id.landscape_view, "field 'landscapeView'", LinearLayout.class);
    target.landscapeChartToolbar = finder.findRequiredViewAsType(source, R.id.landscape_chart_toolbar, "field 'landscapeChartToolbar'", SPatchToolBar.class);
    target.landscapeChartToolbarDisconnected = finder.findRequiredViewAsType(source, R.id.landscape_chart_toolbar_disconnected, "field 'landscapeChartToolbarDisconnected'", SPatchToolBar.class);
    target.tvHeartRateLandscape = finder.findRequiredViewAsType(source, R.id.heart_rate_landscape, "field 'tvHeartRateLandscape'", TextView.class);
    target.tvVppValue = finder.findRequiredViewAsType(source, R.id.vpp_value, "field 'tvVppValue'", TextView.class);
    target.lineChartView = finder.findRequiredViewAsType(source, R.id.chart, "field 'lineChartView'", LineChartView.class);
    target.imgHeartBeatOuter = finder.findRequiredViewAsType(source, R.id.img_heart_beat_outer, "field 'imgHeartBeatOuter'", ImageView.class);
    target.landscapeDisconnect = finder.findRequiredViewAsType(source, R.id.landscape_disconnect, "field 'landscapeDisconnect'", FrameLayout.class);
    target.landscapeHrLayout = finder.findRequiredViewAsType(source, R.id.landscape_hr_layout, "field 'landscapeHrLayout'", LinearLayout.class);
    target.landscapeVppLayout = finder.findRequiredViewAsType(source, R.id.landscape_vpp_layout, "field 'landscapeVppLayout'", LinearLayout.class);
    target.chartZeroVolt = finder.findRequiredViewAsType(source, R.id.chart_zero_volt, "field 'chartZeroVolt'", LinearLayout.class);
    target.chartHeartBeatLayout = finder.findRequiredViewAsType(source, R.id.chart_heart_beat_layout, "field 'chartHeartBeatLayout'", RelativeLayout.class);
    target.batteryLevelView = finder.findRequiredViewAsType(source, R.id.battery_level, "field 'batteryLevelView'", BatteryLevelView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, so the owner must call it exactly once, as onDestroy does.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After these assignments the activity's view fields read null, which is what its checks on
    // lineChartView, tvVppValue, batteryLevelView and landscapeDisconnect test for.
    target.landscapeView = null;
    target.landscapeChartToolbar = null;
    target.landscapeChartToolbarDisconnected = null;
    target.tvHeartRateLandscape = null;
    target.tvVppValue = null;
    target.lineChartView = null;
    target.imgHeartBeatOuter = null;
    target.landscapeDisconnect = null;
    target.landscapeHrLayout = null;
    target.landscapeVppLayout = null;
    target.chartZeroVolt = null;
    target.chartHeartBeatLayout = null;
    target.batteryLevelView = null;

    // Clearing the target releases the reference to the activity and makes any later unbind hit
    // the check above.
    this.target = null;
  }
}
