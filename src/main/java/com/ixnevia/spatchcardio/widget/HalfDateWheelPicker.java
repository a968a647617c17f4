package com.ixnevia.spatchcardio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import b.a.a.f_2;

import java.util.ArrayList;
import java.util.List;

public class HalfDateWheelPicker extends f_2 implements f_2.a_2, f_2.b_2 {
	private static final String TAG = HalfDateWheelPicker.class.getSimpleName();

	private int selectedAmPmPosition;

	// -1 once the wheel has been scrolled, otherwise the last value passed to c(int)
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
		// Both entries are formatted with pattern "a". The second comes from c(12) on the same
		// start value.
		h.b.a.b_2 dt = new h.b.a.b_2(0L, h.b.a.f_2.x2);
		List<String> data = new ArrayList<String>();
		data.add(dt.a("a"));
		data.add(dt.c(12).a("a"));
		setData(data);
	}

	/**
	 * Returns the selected AM/PM
	 *
	 * @return the am/pm
	 */
	public String getSelectedItemText() {
		// Returns "" from the time a scroll starts until c(int) reports a position.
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
	public void a(int position) {
	}

	@Override
	public void b(int state) {
		// Any positive state blocks reads until c(int) overwrites scrollState.
		if(state > 0){
			this.scrollState = -1;
		}
	}

	@Override
	public void c(int position) {
		this.scrollState = position;
	}

	@Override
	public void a(f_2 picker, Object data, int position) {
		this.selectedAmPmPosition = position;
	}
}
