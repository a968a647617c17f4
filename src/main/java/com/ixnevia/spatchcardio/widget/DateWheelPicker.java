/*
 * A wheel that lists one label per calendar day between two instants and shows today's entry as a
 * localized today string. It reports the chosen day back as formatted text or as its year.
 * setDateRange is the only way to fill the wheel, because the public setData override throws.
 * setDateRange also records the range start that getYear counts from and the formatter that
 * getSelectedDay uses to turn the today label back into a date. The item callback tracks the
 * selected position, and the scroll callbacks block reads while a scroll is unsettled.
 */
package com.ixnevia.spatchcardio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.ixnevia.spatchcardio.stubs.wheelpicker.WheelPicker;

import com.ixnevia.spatchcardio.R;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateWheelPicker extends WheelPicker implements WheelPicker.OnItemSelectedListener, WheelPicker.OnWheelChangeListener {
	private static final String TAG = DateWheelPicker.class.getSimpleName();

	private int year;
	private int month;
	private int selectedDayPosition;
	private long rangeStart;
	private DateTimeFormatter dayFormatter;

	private Calendar calendar;
	// -1 once the wheel has been scrolled, otherwise the last value passed to onWheelSelected(int)
	int scrollState = 0;

	public DateWheelPicker(Context context) {
		this(context, null);
		
		super.setOnItemSelectedListener(this);
		super.setOnWheelChangeListener(this);
	}

	public DateWheelPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnItemSelectedListener(this);
		super.setOnWheelChangeListener(this);
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		applySelection();
	}

	private void applySelection() {
		setSelectedItemPosition(selectedDayPosition);
	}

	/**
	 * Returns the selected day
	 *
	 * @return the day
	 */
	public String getSelectedDay() {
		if (scrollState < 0) {
			Log.d(TAG, "scrolled at least once but value not selected");
			return "";
		} else {
			// An index outside the list falls back to the last entry. The today label is converted
			// to the current date in the range's format, so callers get a date string rather than
			// the label.
			String item = String.valueOf(getData().get((selectedDayPosition > -1 && selectedDayPosition < getData().size()) ? selectedDayPosition : getData().size() - 1));
			return getResources().getString(R.string.today).equalsIgnoreCase(item) ? dayFormatter.print(new DateTime()) : item;
		}
	}
	
	public int getYear() {
		// The year of the selected day, not the current one, so a day before New Year keeps its year.
		int position = (selectedDayPosition > -1 && selectedDayPosition < getData().size()) ? selectedDayPosition : getData().size() - 1;
		// Example: with rangeStart on 30 December and position 3, the date is 2 January and the
		// following year is returned.
		return new LocalDate(rangeStart).plusDays(position).getYear();
	}

	public void setDateRange(long from, long to, DateTime selectedDateTime, String format) {
		dayFormatter = DateTimeFormat.forPattern(format);
		rangeStart = from;
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		List<String> data = new ArrayList<String>();
		// todayPos and pos are day offsets from the range start. If today lies outside the range,
		// no index equals todayPos and no label is replaced. Example: from 1 March to 3 March
		// gives size 2, which the increment turns into 3 entries for an inclusive range.
		int todayPos = Days.daysBetween(new LocalDate(from), new LocalDate()).getDays();
		int pos = Days.daysBetween(new LocalDate(from), new LocalDate(selectedDateTime)).getDays();
		int size = Days.daysBetween(new LocalDate(from), new LocalDate(to)).getDays();
		size ++;
		//.. from부터 to까지의 날짜 구하기.
		for (int i = 0; i < size; i++) {
			String item;
			if (i == todayPos) {
				item = getResources().getString(R.string.today);
			} else {
				item = dayFormatter.print(new LocalDate(from).plusDays(i));
			}
			data.add(item);
		}
		// The position is stored before the list reaches the wheel through super.setData, which
		// bypasses this class's throwing override.
		setSelectedDay(pos);
		super.setData(data);
	}

	public void setSelectedDay(int selectedPosition) {
		this.selectedDayPosition = selectedPosition;
		applySelection();
	}

	@Override
	public void setData(List data) {
		throw new UnsupportedOperationException("You can not invoke setData in WheelDayPicker");
	}

	@Override
	public void onWheelScrolled(int offset) {
	}

	@Override
	public void onWheelScrollStateChanged(int state) {
		// Any positive state counts as a scroll and marks the value unselected until onWheelSelected(int) runs.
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
		// Keeps selectedDayPosition in step with the user's picks. Both getSelectedDay and getYear
		// read it.
		this.selectedDayPosition = position;
	}
}
