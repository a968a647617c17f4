/*
 * Draws a dashed grid of seven horizontal lines, dividing the height into eight rows, and vertical
 * lines spaced one row-height apart. onSizeChanged stores the size, and onDraw derives the column
 * layout once per size and caches it behind gridReady until the next size change.
 */
package com.ixnevia.spatchcardio.renderer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.ixnevia.spatchcardio.Styleables;
import com.ixnevia.spatchcardio.util.DeviceUtils;

/**
 * A custom view that draws the chart's dashed background grid.
 */
public class ChartBackgroundView extends View {

    private final float strokeWidth;
    private final float leftInset;
    private final Path path;

    private final Paint paint;
    private int height;
    private int width;

    private int columnCount;
    private int firstColumn;
    private float cellWidth;
    private float stepX;
    private float offset;

    private boolean gridReady = false;

    public ChartBackgroundView(Context context, AttributeSet attributeSet) {
        super(context.getApplicationContext(), attributeSet);
        TypedArray array = context.obtainStyledAttributes(attributeSet, Styleables.ChartBackgroundViewAttr);
        int gridColor = array.getColor(0, 0);
        array.recycle();
        float strokeWidth = DeviceUtils.scaleByDensity(1.f, context);
        // Rounds the density-scaled stroke to one decimal place: 2.625 becomes round(26.25) = 26,
        // so 2.6.
        int stroke = Math.round(strokeWidth * 10f);
        this.strokeWidth = stroke / 10f;
        // Density-scaled left margin that the column count and first-line offset are measured
        // against.
        leftInset = DeviceUtils.scaleByDensity(68.5f, context);
        path = new Path();
        paint = createPaint(gridColor);
        gridReady = false;
    }

    private Paint createPaint(int color) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        paint.setPathEffect(new DashPathEffect(new float[] {10, 5.f}, 0));
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.rewind();
        canvas.save();
        // Before the first layout the height is zero and no grid is drawn.
        if (height <= 0) {
            return;
        }
        // Grid spacing is computed once per size; onSizeChanged sets gridReady false again.
        if (!gridReady) {
            // Example: height 400, width 1000, inset 137 gives cellWidth 50, columnCount 863/50 =
            // 17, offset 13, firstColumn 2 + 1 = 3 and stepX 850/17 = 50, so twenty vertical lines
            // run from x = 13 to x = 963.
            cellWidth = (height * 1f) / 8f;
            columnCount = (int) ((width - leftInset) / cellWidth);
            offset = (width - leftInset) % cellWidth; // leftover width, used as the first line's x

            firstColumn = (int) (leftInset / cellWidth) + 1; // columns covered by the left inset, plus one
            stepX = (width - leftInset - offset) / columnCount; // spacing between vertical lines

            gridReady = true;
        }
        // horizontal lines
        for (int i = 1; i < 8; i++) {
            // Integer division puts row line i at floor(height * i / 8) pixels.
            path.moveTo(0,  (height * i) / 8);
            path.lineTo(width, (height * i) / 8);
        }
        // vertical lines
        for(int i = 0; i < columnCount + firstColumn; i++){
            // Lines start at offset, not at the inset, so columnCount + firstColumn lines reach
            // across the inset area as well as the data area.
            path.moveTo(offset + stepX * i, 0);
            path.lineTo(offset + stepX * i, height);
        }
        canvas.drawPath(path, paint);
        canvas.restore();
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
        gridReady = false;
        super.onSizeChanged(w, h, oldw, oldh);

    }
}
