/*
 * A spinner that swaps its background between down-arrow and up-arrow drawables to show whether
 * its dropdown is open. A click marks it opened and shows the up arrow. When the window regains
 * focus while the spinner is opened, that is taken as the dropdown having closed, and collapse
 * resets it.
 */
package com.ixnevia.spatchcardio.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;

import com.ixnevia.spatchcardio.R;

public class SPatchSpinner extends AppCompatSpinner {
	
	private boolean opened = false;

	public SPatchSpinner(Context context) {
		super(context);
	}
	
	public SPatchSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SPatchSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	private void showDownArrow(){
		setBackground(getResources().getDrawable(R.drawable.spinner_line_down_arror_bg));
	}
	
	private void showUpArrow(){
		setBackground(getResources().getDrawable(R.drawable.spinner_line_up_arrow_bg));
	}
	
	public boolean isOpened(){
		return opened;
	}
	
	public void collapse(){
		opened = false;
		showDownArrow();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (isOpened() && hasWindowFocus) {
			collapse();
		}
	}
	
	@Override
	public boolean performClick() {
		// The flag and arrow are set before delegating, so they are already in place when the
		// dropdown appears.
		opened = true;
		showUpArrow();
		return super.performClick();
	}

}
