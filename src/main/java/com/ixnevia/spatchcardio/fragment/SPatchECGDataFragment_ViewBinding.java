/*
 * Binds the ECG screen by finding its views in the source and storing them in the fragment's
 * fields. It attaches click handlers for the chart, new-test, send-data, start-new-test, restart
 * and symptom controls, groups six layouts into a list and reads the OK popup text from resources.
 * The constructor does everything at once, so every listed id must exist in the layout. unbind
 * then nulls each field and detaches the six click listeners through the private view references
 * kept for that purpose. It clears target last, so a second call fails.
 */
package com.ixnevia.spatchcardio.fragment;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.activity.customlayout.CustomMask;
import com.ixnevia.spatchcardio.renderer.LineChartView;

public class SPatchECGDataFragment_ViewBinding<T extends SPatchECGDataFragment> implements Unbinder {
  /**
   * Null after unbind, which marks the binding as cleared.
   */
  protected T target;

  /**
   * These six private references exist only so unbind can remove the listeners set in the
   * constructor.
   */
  private View chartView;

  private View newEcgTestView;

  private View restartButtonView;

  private View startNewTestView;

  private View sendDataButtonView;

  private View symptomButtonView;

  public SPatchECGDataFragment_ViewBinding(final T target, Finder finder, Object source, Resources res) {
    this.target = target;

    View view;
    // A view that is both a field and a click target is found once, cast to the field's type, kept
    // for unbind and given a listener; a view of another type makes the cast fail.
    view = finder.findRequiredView(source, R.id.chart, "field 'lineChartView' and method 'onChartClick'");
    target.lineChartView = finder.castView(view, R.id.chart, "field 'lineChartView'", LineChartView.class);
    chartView = view;
    // Debouncing drops repeat clicks that arrive before the listener re-enables, so a fast double
    // tap on the chart calls onChartClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChartClick();
      }
    });
    target.heartRateTextView = finder.findRequiredViewAsType(source, R.id.real_time_heart_rate, "field 'heartRateTextView'", TextView.class);
    // This handler and onClickStartNewTestButton receive the clicked view; the chart, send-data,
    // restart and symptom handlers take no argument.
    view = finder.findRequiredView(source, R.id.new_ecg_test, "field 'newEcgTest' and method 'onClickNewEcgTestButton'");
    target.newEcgTest = finder.castView(view, R.id.new_ecg_test, "field 'newEcgTest'", ViewGroup.class);
    newEcgTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNewEcgTestButton(p0);
      }
    });
    target.layoutHeartRateDisplay = finder.findRequiredViewAsType(source, R.id.layout_heart_rate_display, "field 'layoutHeartRateDisplay'", ViewGroup.class);
    target.layoutEcgTest = finder.findRequiredViewAsType(source, R.id.layout_ecg_test, "field 'layoutEcgTest'", ViewGroup.class);
    target.imgHeartBeatOuter = finder.findRequiredViewAsType(source, R.id.img_heart_beat_outer, "field 'imgHeartBeatOuter'", ImageView.class);
    target.resetApplicationTextView = finder.findRequiredViewAsType(source, R.id.text_reset_application, "field 'resetApplicationTextView'", TextView.class);
    target.sendDataProgressBar = finder.findRequiredViewAsType(source, R.id.send_data_progress_bar, "field 'sendDataProgressBar'", ProgressBar.class);
    target.sendProgressTextView = finder.findRequiredViewAsType(source, R.id.send_progress_textview, "field 'sendProgressTextView'", TextView.class);
    target.imgEcgData = finder.findRequiredViewAsType(source, R.id.img_ecg_data, "field 'imgEcgData'", ImageView.class);
    target.imgProgressForAnim = finder.findRequiredViewAsType(source, R.id.img_progress_for_anim, "field 'imgProgressForAnim'", ViewGroup.class);
    target.imgSentForAnim = finder.findRequiredViewAsType(source, R.id.img_sent_for_anim, "field 'imgSentForAnim'", ViewGroup.class);
    target.maskingViewSend = finder.findRequiredViewAsType(source, R.id.masking_view_send, "field 'maskingViewSend'", CustomMask.class);
    target.imgSendComplete = finder.findRequiredViewAsType(source, R.id.img_send_complete, "field 'imgSendComplete'", ImageView.class);
    view = finder.findRequiredView(source, R.id.send_data_button, "field 'sendDataButton' and method 'onClickSendDataButton'");
    target.sendDataButton = finder.castView(view, R.id.send_data_button, "field 'sendDataButton'", Button.class);
    sendDataButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSendDataButton();
      }
    });
    view = finder.findRequiredView(source, R.id.start_new_test, "field 'startNewTest' and method 'onClickStartNewTestButton'");
    target.startNewTest = finder.castView(view, R.id.start_new_test, "field 'startNewTest'", ViewGroup.class);
    startNewTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStartNewTestButton(p0);
      }
    });
    target.startNewTestTextView = finder.findRequiredViewAsType(source, R.id.start_new_test_text, "field 'startNewTestTextView'", TextView.class);
    view = finder.findRequiredView(source, R.id.text_restart_application, "field 'restartButton' and method 'onRestartButtonClick'");
    target.restartButton = finder.castView(view, R.id.text_restart_application, "field 'restartButton'", TextView.class);
    restartButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRestartButtonClick();
      }
    });
    target.tvHeartRate = finder.findRequiredViewAsType(source, R.id.tv_heart_rate, "field 'tvHeartRate'", TextView.class);
    target.ecgDataLayout = finder.findRequiredViewAsType(source, R.id.ecg_data_layout, "field 'ecgDataLayout'", ViewGroup.class);
    target.homeSendingPaused = finder.findRequiredViewAsType(source, R.id.home_sending_paused, "field 'homeSendingPaused'", ViewGroup.class);
    view = finder.findRequiredView(source, R.id.home_center_btn, "field 'symptomBtn' and method 'onClickSymptomButton'");
    target.symptomBtn = finder.castView(view, R.id.home_center_btn, "field 'symptomBtn'", Button.class);
    symptomButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSymptomButton();
      }
    });
    // The list holds six layouts in this order: ECG data, send data, sending data, send complete,
    // device disconnected, sending paused. ecg_data_layout and home_sending_paused are also stored
    // in their own fields, so those two views are reachable both ways.
    target.layouts = Utils.listOf(
        finder.findRequiredViewAsType(source, R.id.ecg_data_layout, "field 'layouts'", ViewGroup.class), 
        finder.findRequiredViewAsType(source, R.id.home_send_data_layout, "field 'layouts'", ViewGroup.class), 
        finder.findRequiredViewAsType(source, R.id.home_sending_data_layout, "field 'layouts'", ViewGroup.class), 
        finder.findRequiredViewAsType(source, R.id.send_complete_layout, "field 'layouts'", ViewGroup.class), 
        finder.findRequiredViewAsType(source, R.id.device_disconnect_layout, "field 'layouts'", ViewGroup.class), 
        finder.findRequiredViewAsType(source, R.id.home_sending_paused, "field 'layouts'", ViewGroup.class));
    // The OK label is read once here from the source's resources and stored in the fragment as a
    // plain string.
    target.popupOk = res.getString(R.string.popup_ok);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Because target is cleared last, a second unbind reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lineChartView = null;
    target.heartRateTextView = null;
    target.newEcgTest = null;
    target.layoutHeartRateDisplay = null;
    target.layoutEcgTest = null;
    target.imgHeartBeatOuter = null;
    target.resetApplicationTextView = null;
    target.sendDataProgressBar = null;
    target.sendProgressTextView = null;
    target.imgEcgData = null;
    target.imgProgressForAnim = null;
    target.imgSentForAnim = null;
    target.maskingViewSend = null;
    target.imgSendComplete = null;
    target.sendDataButton = null;
    target.startNewTest = null;
    target.startNewTestTextView = null;
    target.restartButton = null;
    target.tvHeartRate = null;
    target.ecgDataLayout = null;
    target.homeSendingPaused = null;
    target.symptomBtn = null;
    // Dropping the list releases its references to the six layouts, including the two also held in
    // ecgDataLayout and homeSendingPaused.
    target.layouts = null;

    // Each listener is detached before its view reference is dropped; the listeners capture
    // target, so leaving them set would keep the fragment reachable from its views.
    chartView.setOnClickListener(null);
    chartView = null;
    newEcgTestView.setOnClickListener(null);
    newEcgTestView = null;
    sendDataButtonView.setOnClickListener(null);
    sendDataButtonView = null;
    startNewTestView.setOnClickListener(null);
    startNewTestView = null;
    restartButtonView.setOnClickListener(null);
    restartButtonView = null;
    symptomButtonView.setOnClickListener(null);
    symptomButtonView = null;

    this.target = null;
  }
}
