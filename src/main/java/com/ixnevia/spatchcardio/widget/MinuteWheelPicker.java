package com.ixnevia.spatchcardio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.ixnevia.spatchcardio.stubs.wheelpicker.WheelPicker;

import java.util.List;

public class MinuteWheelPicker extends WheelPicker implements WheelPicker.OnItemSelectedListener, WheelPicker.OnWheelChangeListener {
	private static final String TAG = MinuteWheelPicker.class.getSimpleName();

	private int selectedPosition;

	// -1 once the wheel has been scrolled, otherwise the last value passed to onWheelSelected(int)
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
		// Returns "" while a scroll is pending, that is, after a positive onWheelScrollStateChanged(state) and before
		// onWheelSelected(int).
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
		this.selectedPosition = position;
	}

	@Override
	public void setData(List list) {
		// Replacing the list is blocked for all callers.
		throw new UnsupportedOperationException("You can not invoke setData in WheelMonthPicker");
	}
}
