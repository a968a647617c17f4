package com.ixnevia.spatchcardio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.ixnevia.spatchcardio.stubs.wheelpicker.WheelPicker;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import java.util.ArrayList;
import java.util.List;

public class HalfDateWheelPicker extends WheelPicker implements WheelPicker.OnItemSelectedListener, WheelPicker.OnWheelChangeListener {
	private static final String TAG = HalfDateWheelPicker.class.getSimpleName();

	private int selectedAmPmPosition;

	// -1 once the wheel has been scrolled, otherwise the last value passed to onWheelSelected(int)
	int scrollState = 0;

	public HalfDateWheelPicker(Context context) {
		this(context, null);
		
		setOnItemSelectedListener(this);
		setOnWheelChangeListener(this);
	}

	public HalfDateWheelPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemSelectedListener(this);
		setOnWheelChangeListener(this);
		// Both entries are formatted with pattern "a". The second comes from plusHours(12) on the
		// same start value.
		DateTime dt = new DateTime(0L, DateTimeZone.UTC);
		List<String> data = new ArrayList<String>();
		data.add(dt.toString("a"));
		data.add(dt.plusHours(12).toString("a"));
		setData(data);
	}

	/**
	 * Returns the selected AM/PM
	 *
	 * @return the am/pm
	 */
	public String getSelectedItemText() {
		// Returns "" from the time a scroll starts until onWheelSelected(int) reports a position.
		if (scrollState < 0) {
			Log.d(TAG, "scrolled at least once but value not selected");
			return "";
		} else {
			// The position must be 0 or 1, the only two entries.
			String amPmStr = getData().get(this.selectedAmPmPosition).toString();
			Log.d(TAG, "AM/PM selected text: " + amPmStr);
			return amPmStr;
		}
	}

	public void setSelectedAmPm(int selectedPosition) {
		this.selectedAmPmPosition = selectedPosition;
		setSelectedItemPosition(selectedAmPmPosition);
	}

	@Override
	public void onWheelScrolled(int offset) {
	}

	@Override
	public void onWheelScrollStateChanged(int state) {
		// Any positive state blocks reads until onWheelSelected(int) overwrites scrollState.
		if(state > 0){
			this.scrollState = -1;
		}
	}

	@Override
	public void onWheelSelected(int position) {
		this.scrollState = position;
	}

	@Override
	public void onItemSelected(WheelPicker picker, Object data, int position) {
		this.selectedAmPmPosition = position;
	}
}
