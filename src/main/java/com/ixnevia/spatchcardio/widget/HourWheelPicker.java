/*
 * A wheel offering the hours 1 to 12 as Integer items. The selection is kept as a zero-based
 * position, updated by setSelectedHour or by the wheel's item callback. getSelectedHour maps that
 * position back to the hour value unless a scroll has not yet settled.
 */
package com.ixnevia.spatchcardio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.ixnevia.spatchcardio.stubs.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.List;

public class HourWheelPicker extends WheelPicker implements WheelPicker.OnItemSelectedListener, WheelPicker.OnWheelChangeListener {
	private static final String TAG = HourWheelPicker.class.getSimpleName();
	
	private int selectedPosition;

	// -1 once the wheel has been scrolled, otherwise the last value passed to onWheelSelected(int)
	int scrollState = 0;

	public HourWheelPicker(Context context) {
		this(context, null);
	}

	public HourWheelPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnItemSelectedListener(this);
		super.setOnWheelChangeListener(this);
		
		List<Integer> data = new ArrayList<Integer>();
		// Values 1 to 12 sit at positions 0 to 11, so a position always equals the hour minus one.
		for(int ind=1;ind<=12;ind++){
			data.add(ind);
		}
		super.setData(data);
		
		// The position starts at 0, so a fresh picker shows hour 1.
		applySelection();
	}
	
	private void applySelection() {
		setSelectedItemPosition(selectedPosition);
	}
	
	/**
     * Returns the selected hour
     *
     * @return the hour
     */
    public int getSelectedHour() {
		if (scrollState < 0) {
			Log.d(TAG, "scrolled at least once but value not selected");
			// -1 marks a pending scroll and cannot be confused with any listed hour.
			return -1;
		} else {
			return (int) getData().get(selectedPosition);
		}

	}

	public void setSelectedHour(int hour) {
		// For example, hour 3 becomes position 2. Values outside 1 to 12 give positions with no
		// item.
		this.selectedPosition = hour - 1;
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
}
