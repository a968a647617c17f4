/*
 * A toolbar that replaces the navigation icon and then resizes, centers and pads the navigation
 * button using dimension resources. It reaches the button through a private field of the support
 * Toolbar.
 */
package com.ixnevia.spatchcardio.widget;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.ixnevia.spatchcardio.R;

import java.lang.reflect.Field;

public class SPatchToolBar extends Toolbar {

	public SPatchToolBar(Context context) {
		super(context);
	}
	
	public SPatchToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SPatchToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public void styleNavigationButton(){
		// The icon is set first so the toolbar has created its navigation button view before the
		// field is read.
		setNavigationIcon(R.drawable.icn_topbar_back);
		try {
			// an internal view of Toolbar class
			Field field = Toolbar.class.getDeclaredField("mNavButtonView");
			field.setAccessible(true);
			View navButtonView = (View) field .get(this);
			Toolbar.LayoutParams params = (Toolbar.LayoutParams) navButtonView.getLayoutParams();
			params.gravity = Gravity.CENTER_VERTICAL;
			// getDimension returns pixels as a float, and the cast drops the fraction, so 40.7
			// becomes 40.
			int navButtonHeight = (int) getResources().getDimension(R.dimen.toolbarNavButtonHeight);
			int navButtonWidth = (int) getResources().getDimension(R.dimen.toolbarNavButtonWidth);
			params.height = navButtonHeight;
			params.width = navButtonWidth;
			int navButtonPadding = (int) getResources().getDimension(R.dimen.toolbarNavButtonPadding);
			params.setMargins(0, 0, 0, 0);
			navButtonView.setLayoutParams(params);
			navButtonView.setPadding(navButtonPadding, navButtonPadding, navButtonPadding, navButtonPadding);
		} catch (NoSuchFieldException | IllegalAccessException e) {
			e.printStackTrace();
		} 
	}
}
