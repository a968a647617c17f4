/*
 * Looks up the connection dialog's views in the source and stores them in the fragment's fields,
 * then routes the two cancel buttons to the fragment's onClickCancelButton. The constructor does
 * all lookups at once, and each required lookup fails if its id is missing, so the layout must
 * hold every id used here. unbind reverses the work: it nulls every field, detaches both click
 * listeners and clears target last, so the binding can be undone only once.
 */
package com.ixnevia.spatchcardio.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ixnevia.spatchcardio.R;

public class DeviceConnectionDialogFragment_ViewBinding<T extends DeviceConnectionDialogFragment> implements Unbinder {
  /**
   * Fragment receiving the views; it stays set until unbind, and a null value marks the binding as
   * already cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can detach the click listener set on it; the fragment itself has no field
   * for this view.
   */
  private View cancelButtonView;

  private View failCancelButtonView;

  public DeviceConnectionDialogFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.connectionSuccessLayout = finder.findRequiredViewAsType(source, R.id.connection_success_layout, "field 'connectionSuccessLayout'", LinearLayout.class);
    target.serialNumberTextView = finder.findRequiredViewAsType(source, R.id.device_serial_number, "field 'serialNumberTextView'", TextView.class);
    target.testSequenceNumberLayout = finder.findRequiredViewAsType(source, R.id.test_sequence_number_layout, "field 'testSequenceNumberLayout'", LinearLayout.class);
    target.testSequenceTextView = finder.findRequiredViewAsType(source, R.id.test_sequence_number, "field 'testSequenceTextView'", TextView.class);
    target.testPatientLayout = finder.findRequiredViewAsType(source, R.id.test_patient_name_layout, "field 'testPatientLayout'", LinearLayout.class);
    target.testPatientTextView = finder.findRequiredViewAsType(source, R.id.test_patient_name, "field 'testPatientTextView'", TextView.class);
    target.testTimeDurationLayout = finder.findRequiredViewAsType(source, R.id.test_time_duration_layout, "field 'testTimeDurationLayout'", LinearLayout.class);
    target.testTimeDurationLabelView = finder.findRequiredViewAsType(source, R.id.test_time_duration_label, "field 'testTimeDurationLabelView'", TextView.class);
    target.testTimeDurationTextView = finder.findRequiredViewAsType(source, R.id.test_time_duration_text, "field 'testTimeDurationTextView'", TextView.class);
    target.connectButton = finder.findRequiredViewAsType(source, R.id.connect_button, "field 'connectButton'", TextView.class);
    target.connectionFailLayout = finder.findRequiredViewAsType(source, R.id.connection_fail_layout, "field 'connectionFailLayout'", LinearLayout.class);
    target.messageView = finder.findRequiredViewAsType(source, R.id.connection_fail_message, "field 'messageView'", TextView.class);
    // The success-state and fail-state cancel buttons call the same handler with the clicked view,
    // so the handler can tell them apart only through its argument.
    view = finder.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
    cancelButtonView = view;
    // The debouncing listener drops further clicks that arrive before it re-enables, so a quick
    // double tap calls onClickCancelButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancelButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fail_cancel_button, "method 'onClickCancelButton'");
    failCancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancelButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled as the last step below, so a second call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.connectionSuccessLayout = null;
    target.serialNumberTextView = null;
    target.testSequenceNumberLayout = null;
    target.testSequenceTextView = null;
    target.testPatientLayout = null;
    target.testPatientTextView = null;
    target.testTimeDurationLayout = null;
    target.testTimeDurationLabelView = null;
    target.testTimeDurationTextView = null;
    target.connectButton = null;
    target.connectionFailLayout = null;
    target.messageView = null;

    // Listeners are removed before the references are dropped so the views no longer hold the
    // anonymous listeners, which capture the fragment.
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    failCancelButtonView.setOnClickListener(null);
    failCancelButtonView = null;

    this.target = null;
  }
}
