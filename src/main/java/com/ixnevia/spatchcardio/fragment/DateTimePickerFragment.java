/*
 * Lets the user pick a date and time on wheel pickers inside a dialog and passes the result to the
 * hosting activity. onCreate reads the allowed range, a type label and the preselected date from
 * the arguments. onCreateView binds the wheels and preselects that date. On save, the code checks
 * that every wheel has a value, builds a string in the configured date pattern and parses it back
 * into a DateTime. The dialog closes when there is no listener or when the listener returns true.
 */
package com.ixnevia.spatchcardio.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.common.base.Strings;
import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.TimeFormatter;
import com.ixnevia.spatchcardio.widget.DateWheelPicker;
import com.ixnevia.spatchcardio.widget.HalfDateWheelPicker;
import com.ixnevia.spatchcardio.widget.HourWheelPicker;
import com.ixnevia.spatchcardio.widget.MinuteWheelPicker;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;

import java.util.Locale;

/**
 * A simple {@link DialogFragment} subclass.
 */
public class DateTimePickerFragment extends DialogFragment {

    DateWheelPicker mDatePicker;
    HourWheelPicker mHourPicker;
    MinuteWheelPicker mMinutePicker;
    HalfDateWheelPicker mHalfDatePicker;
    LinearLayout dateTimePickerContainer;

    TimeFormatter dateFormatter;
    OverallCodes settings;
    private Unbinder unbinder;
    /**
     * Passed back unchanged in onDateTimeSelected. It stays empty when the fragment has no
     * arguments.
     */
    private String type = "";
    private long testStartTime;
    private long testEndTime;
    private OnDateTimeSelectedListener listener;
    /**
     * Defaults to the moment the fragment is created, and is replaced when the arguments carry
     * SET_DATE.
     */
    private DateTime initialDate = DateTime.now();
    String am;
    String pm;

    public DateTimePickerFragment() {
        // Required empty public constructor
        SpatchApplication.getAppComponent().inject(this);
    }

    private DateTime buildSelectedDateTime() {
        // The wheel values are joined as day text, year, hour padded to two digits, minute text
        // and AM/PM text. For example, hour 7 becomes "07" to match hh.
        String date = String.format(Locale.getDefault(), "%s/%s %02d:%s %s",
                mDatePicker.getSelectedDay(), mDatePicker.getYear(), mHourPicker.getSelectedHour(),
                mMinutePicker.getSelectedMinute(), mHalfDatePicker.getSelectedItemText()
        );
        String formatDate = dateFormatter.removeYearPattern(settings.getString("dateDisplay"));
        // The pattern is the configured date display with its year part removed, followed by
        // "/yyyy hh:mm a". It mirrors the layout of the string built above, so the two must change
        // together.
        return dateFormatter.parseDate(date, formatDate + "/yyyy hh:mm a");
    }

    private void restoreSelection() {
        String dateDisplay = dateFormatter.removeYearPattern(settings.getString("dateDisplay"));
        // The date wheel gets the test range and the same year-less pattern used when parsing, so
        // the day text it returns can be parsed back.
        mDatePicker.setDateRange(testStartTime, testEndTime, initialDate, dateDisplay);
        // an hour of 0 within the half day is shown as 12
        mHourPicker.setSelectedHour((initialDate.get(DateTimeFieldType.hourOfHalfday()) < 1) ? 12 : initialDate
                .get(DateTimeFieldType.hourOfHalfday()));
        // The minute picker is given the minute of the hour plus one; for example, minute 7 passes
        // 8.
        mMinutePicker.setSelectedMinute(initialDate.getMinuteOfHour() + 1);
        // Joda's halfdayOfDay is 0 for AM and 1 for PM.
        int halfDayIdx = initialDate.get(DateTimeFieldType.halfdayOfDay());
        mHalfDatePicker.setSelectedAmPm(halfDayIdx);
    }

    private void requestDialogFeature() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // A window accepts feature requests only before its content is set, which
                // DialogFragment does after onCreateView returns.
                window.requestFeature(Window.FEATURE_NO_TITLE);
            }
        }
    }

    private boolean validateSelection() {
        // An hour of -1 or empty text on any wheel means nothing is selected there. Returning
        // false after the toast keeps the dialog open.
        if (Strings.isNullOrEmpty(mDatePicker.getSelectedDay())
                || mHourPicker.getSelectedHour() == -1
                || Strings.isNullOrEmpty(mMinutePicker.getSelectedMinute())
                || Strings.isNullOrEmpty(mHalfDatePicker.getSelectedItemText())
                ) {
            Toast.makeText(getActivity(), R.string.value_not_selected, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_date_time_picker, container, false);

        // Binding must come before restoreSelection, which reads the wheel fields.
        unbinder = ButterKnife.bind(this, view);

        requestDialogFeature();
        restoreSelection();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the activity is checked. Without a listener, save just closes the dialog.
        if (getActivity() instanceof OnDateTimeSelectedListener) {
            listener = (OnDateTimeSelectedListener) getActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing longs read as 0.
            testStartTime = bundle.getLong("testStartTime");
            testEndTime = bundle.getLong("testEndTime");
            type = bundle.getString("TYPE");
            if (bundle.getSerializable("SET_DATE") != null) {
                initialDate = (DateTime) bundle.getSerializable("SET_DATE");
            }
        }
    }

    public void onClickCancelButton() {
        dismiss();
    }

    public void onClickSaveButton() {

        if (!validateSelection()) {
            return;
        }
        DateTime selectedDateTime = buildSelectedDateTime();
        // A listener that returns false keeps the dialog open, so it can refuse the choice and let
        // the user pick again.
        if (listener == null || listener.onDateTimeSelected(type, selectedDateTime)) {
            dismiss();
        }
    }


    public interface OnDateTimeSelectedListener {

        /**
         * Return true to close the picker.
         */
        boolean onDateTimeSelected(String type, DateTime dateTime);
    }

}
