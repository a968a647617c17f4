/*
 * Shows a vertical wheel of items from setData or the wheel_data string-array attribute. Items are
 * drawn itemHeight apart around the clamped selected position, shifted by the live drag offset,
 * and the item within half an item of the centre is drawn in black. Dragging sets scrollOffset to
 * the finger's travel. On release the selection moves back by that travel divided by itemHeight,
 * rounded and clamped, then the offset is reset and both listeners are told: at density 2 items
 * are 72 px, so an 80 px drag down picks the previous item.
 */
package com.ixnevia.spatchcardio.stubs.wheelpicker;

/*
 * Stand-in for the wheel picker library behind widget/*WheelPicker (the obfuscated base class
 * b.a.a.f_2 with its listener interfaces f_2.a_2 and f_2.b_2), which is not served here.
 * A small vertical wheel: it draws its items, the selected one centred and highlighted, and a
 * person drags it to pick another item; on release it settles on the nearest item and reports it.
 * Only the members the widgets call. Items can also come from the XML attribute wheel_data
 * (a string array).
 */

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixnevia.spatchcardio.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WheelPicker extends View {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelScrollStateChanged(int state);

        void onWheelSelected(int position);
    }

    private static final int VISIBLE_ITEMS = 5;

    private List data = new ArrayList();
    private int selectedPosition;
    private OnItemSelectedListener itemSelectedListener;
    private OnWheelChangeListener wheelChangeListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;
    private float downY;
    private int scrollOffset;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = (int) (36 * density);
        paint.setTextSize(18 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelPicker);
            int arrayId = a.getResourceId(R.styleable.WheelPicker_wheel_data, 0);
            a.recycle();
            if (arrayId != 0) {
                data = new ArrayList(Arrays.asList(context.getResources().getStringArray(arrayId)));
            }
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        wheelChangeListener = listener;
    }

    public List getData() {
        return data;
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        invalidate();
    }

    /** Kept as given, so a position set before the data is applied once the data comes. */
    public void setSelectedItemPosition(int position) {
        selectedPosition = position;
        invalidate();
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(position, data.size() - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (paint.getTextSize() * 6), widthMeasureSpec);
        int height = resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty()) {
            return;
        }
        float centerY = getHeight() / 2f;
        float textOffset = (paint.descent() + paint.ascent()) / 2f;
        int current = clamp(selectedPosition);
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + (i - current) * itemHeight + scrollOffset;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            boolean centred = Math.abs(y - centerY) < itemHeight / 2f;
            paint.setColor(centred ? Color.BLACK : Color.GRAY);
            canvas.drawText(String.valueOf(data.get(i)), getWidth() / 2f, y - textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                if (wheelChangeListener != null) {
                    wheelChangeListener.onWheelScrollStateChanged(SCROLL_STATE_DRAGGING);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset = (int) (event.getY() - downY);
                if (wheelChangeListener != null) {
                    wheelChangeListener.onWheelScrolled(scrollOffset);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int moved = Math.round((event.getY() - downY) / itemHeight);
                scrollOffset = 0;
                selectedPosition = clamp(clamp(selectedPosition) - moved);
                invalidate();
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(this, data.get(selectedPosition), selectedPosition);
                }
                if (wheelChangeListener != null) {
                    wheelChangeListener.onWheelSelected(selectedPosition);
                    wheelChangeListener.onWheelScrollStateChanged(SCROLL_STATE_IDLE);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
