/*
 * Connects a DateTimePickerFragment to its layout. It assigns the four wheel pickers and the
 * container, routes the cancel and save buttons to the fragment's click methods, and loads the AM
 * and PM labels. unbind undoes the view part, so the fragment holds no views after onDestroyView.
 */
package com.ixnevia.spatchcardio.fragment;

import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.widget.DateWheelPicker;
import com.ixnevia.spatchcardio.widget.HalfDateWheelPicker;
import com.ixnevia.spatchcardio.widget.HourWheelPicker;
import com.ixnevia.spatchcardio.widget.MinuteWheelPicker;

public class DateTimePickerFragment_ViewBinding<T extends DateTimePickerFragment> implements Unbinder {

    protected T target;

    /**
     * These are kept so unbind can remove the click listeners, which hold a reference to target.
     */
    private View cancelButton;
    private View saveButton;

    public DateTimePickerFragment_ViewBinding(T target, Finder finder, Object source, Resources res) {
        this.target = target;
        // Every lookup requires a view with that id and type in the layout. The quoted text is
        // what the library uses in its error if the view is missing.
        target.mDatePicker = finder.findRequiredViewAsType(source, R.id.test_date_wheel_picker, "field 'mDatePicker'", DateWheelPicker.class);
        target.mHourPicker = finder.findRequiredViewAsType(source, R.id.test_hour_wheel_picker, "field 'mHourPicker'", HourWheelPicker.class);
        target.mMinutePicker = finder.findRequiredViewAsType(source, R.id.test_minute_wheel_picker, "field 'mMinutePicker'", MinuteWheelPicker.class);
        target.mHalfDatePicker = finder.findRequiredViewAsType(source, R.id.wheel_am_pm, "field 'mHalfDatePicker'", HalfDateWheelPicker.class);
        target.dateTimePickerContainer = finder.findRequiredViewAsType(source, R.id.dateTimePickerContainer, "field 'dateTimePickerContainer'", LinearLayout.class);
        cancelButton = finder.findRequiredView(source, R.id.datePicker_cancelButton, "method 'onClickCancelButton'");
        // The debouncing listener drops a click that comes too soon after another, so a double tap
        // does not run the handler twice.
        cancelButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickCancelButton();
            }
        });
        saveButton = finder.findRequiredView(source, R.id.datePicker_saveButton, "method 'onClickSaveButton'");
        saveButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickSaveButton();
            }
        });
        // The AM and PM label strings are read once at bind time and are not cleared by unbind.
        target.am = res.getString(R.string.am);
        target.pm = res.getString(R.string.pm);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws, because target is cleared at the end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mDatePicker = null;
        target.mHourPicker = null;
        target.mMinutePicker = null;
        target.mHalfDatePicker = null;
        target.dateTimePickerContainer = null;

        // Removing the listeners drops their reference to target.
        cancelButton.setOnClickListener(null);
        cancelButton = null;

        saveButton.setOnClickListener(null);
        saveButton = null;

        this.target = null;
    }
}
