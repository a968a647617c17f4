/*
 * Shows a battery image picked from five charge buckets; it starts on the lowest icon and swaps
 * the drawable each time setLevel is called.
 */
package com.ixnevia.spatchcardio.renderer;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.ixnevia.spatchcardio.R;

/**
 * A view which will display a battery icon with a charge indicator.
 */
public class BatteryLevelView extends AppCompatImageView {

    /**
     * Kept from construction so setLevel can load drawables later.
     */
    private Context context;

    public BatteryLevelView(Context context) {
        super(context);
        init(context);
    }

    public BatteryLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BatteryLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_battery_10));
    }

    /**
     * Thresholds are strict, so a level on a boundary falls to the lower icon: 80 and 61 give
     * ic_battery_80, 60 gives ic_battery_60, 10 gives ic_battery_10. Levels above 100 show the
     * full icon, negative ones the lowest.
     */
    private int batteryIconFor(int batteryLevel) {
        if (batteryLevel > 80) {
            return R.drawable.ic_battery_100;
        } else if (batteryLevel > 60) {
            return R.drawable.ic_battery_80;
        } else if (batteryLevel > 40) {
            return R.drawable.ic_battery_60;
        } else if (batteryLevel > 10) {
            return R.drawable.ic_battery_40;
        }
        return R.drawable.ic_battery_10;
    }

    public void setLevel(int batteryLevel) {
        setImageDrawable(ContextCompat.getDrawable(context, batteryIconFor(batteryLevel)));
    }
}
