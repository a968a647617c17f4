package com.ixnevia.spatchcardio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import b.a.a.f_2;

import java.util.List;

public class MinuteWheelPicker extends f_2 implements f_2.a_2, f_2.b_2 {
	private static final String TAG = MinuteWheelPicker.class.getSimpleName();

	private int selectedPosition;

	// -1 once the wheel has been scrolled, otherwise the last value passed to c(int)
	int scrollState = 0;

	public MinuteWheelPicker(Context context) {
		super(context, null);
		
		super.setOnItemSelectedListener(this);
		super.setOnWheelChangeListener(this);
	}

	public MinuteWheelPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnItemSelectedListener(this);
		super.setOnWheelChangeListener(this);
	}
	
	private void applySelection() {
		setSelectedItemPosition(selectedPosition);
	}
	
	/**
     * Returns the selected minute
     *
     * @return the minute
     */
    public String getSelectedMinute() {
		// Returns "" while a scroll is pending, that is, after a positive b(state) and before
		// c(int).
		if (scrollState < 0) {
			Log.d(TAG, "scrolled at least once but value not selected");
			return "";
		} else {
			Log.d(TAG, "getSelectedMinute: "+selectedPosition);
			return String.valueOf(getData().get(selectedPosition));
		}

	}

	public void setSelectedMinute(int minute) {
		// Minute 1 becomes position 0. Input 0 gives -1.
		selectedPosition = minute - 1;
		applySelection();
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
		this.selectedPosition = position;
	}

	@Override
	public void setData(List list) {
		// Replacing the list is blocked for all callers.
		throw new UnsupportedOperationException("You can not invoke setData in WheelMonthPicker");
	}
}
