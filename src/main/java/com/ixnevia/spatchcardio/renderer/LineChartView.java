/*
 * Scrolls a waveform across the view: samples are buffered in a bounded input queue, and a 40 ms
 * main-thread loop repaints, each frame moving about one sample per 4 ms elapsed into a draw queue
 * sized to the view width. onDraw flips the canvas vertically, right-aligns the newest point,
 * centres the periodically recomputed median and strokes a path built from the draw queue. The
 * loop starts in the constructor and is cancelled on detach.
 */
package com.ixnevia.spatchcardio.renderer;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.google.common.collect.EvictingQueue;
import com.google.common.primitives.Doubles;
import com.ixnevia.spatchcardio.Styleables;
import com.ixnevia.spatchcardio.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LineChartView extends View {

    private int viewHeight;
    private int viewWidth;

    /**
     * Holds at most 2000 pending samples; adding beyond that drops the oldest.
     */
    private final EvictingQueue<Double> sampleQueue = EvictingQueue.create(2000);
    /**
     * Created on the first draw with capacity equal to the view width; later width changes do not
     * recreate it.
     */
    private EvictingQueue<Double> drawQueue = null;

    private final Paint paint;
    private final Path path;

    private final Handler handler;
    private final float strokeWidth;

    private boolean spatch3Enabled = false;
    private double median = 0.0;
    private int frameCounter = 0;

    private float scale = 1f;
    private int gridUnit = 0;

    /**
     * Starts at 0, so the first drain treats the whole epoch time as elapsed and moves every
     * queued sample that fits.
     */
    private long lastTickTime;

    public LineChartView(Context context, AttributeSet attributeSet) {
        super(context.getApplicationContext(), attributeSet);
        Log.d("[LineChartView.java]", "LineChartView constructor called");
        TypedArray array = context.obtainStyledAttributes(attributeSet, Styleables.lineChartAttr);
        int defaultColor = Color.GRAY;
        int lineColor = array.getColor(0, defaultColor);
        array.recycle();
        strokeWidth = DeviceUtils.scaleByDensity(1.1f, context);
        paint = createPaint(lineColor);
        path = new Path();
        handler = new Handler(Looper.getMainLooper());
        scheduleRedraw();
    }

    /**
     * For height 800 without spatch3 the divisor is 125 * 0.4 = 50, and a 100-pixel grid unit
     * gives 2 pixels per sample; with spatch3 it is 128 * 0.4 = 51.2.
     */
    private float computeScale(int height) {
        float divisor = spatch3Enabled ? 128 : 125;
        divisor *= 2f / 5f;
        return (height / 8f) / divisor;
    }

    private void applyTransform(Canvas canvas) {
        
        Resources res = getResources();
        Configuration config = res.getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Mirrors around the centre so larger sample values are drawn higher on screen.
            canvas.scale(1, -1, viewWidth / 2, viewHeight / 2);
        } else {
           canvas.scale(1, -1, viewWidth / 2, viewHeight / 2);    
        }

    }

    private Paint createPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        Resources res = getResources();
        Configuration config = res.getConfiguration();

        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            paint.setStrokeWidth(strokeWidth);
        } else {
            paint.setStrokeWidth(strokeWidth);
        }
        
        paint.setColor(color);
        return paint;
    }

    public void setSpatch3(boolean enabled) {
        spatch3Enabled = enabled;
    }

    public void setLandscape(boolean enabled) {
    }

    /**
     * Needs drawQueue created by onDraw first; moves at most one sample per elapsed tick and stops
     * early when input runs out.
     */
    private void drainSamples() {
        if (drawQueue == null || sampleQueue == null) return;
        long elapsedTicks = takeElapsedTicks();
        for (int i = 0 ; i < elapsedTicks && !sampleQueue.isEmpty(); i ++) {
            if (!drawQueue.add(sampleQueue.poll())) {
                Log.d("[LineChartView.java]", "adding drawQueue failed on " + i);
            }
        }
    }

    // recreates the draw queue with the given capacity
    private void resizeQueue(int width) {
        drawQueue = EvictingQueue.create(width);
    }

    /**
     * One tick per 4 ms, rounded: 40 ms gives 10 ticks and 42 ms gives round(10.5) = 11. The
     * timestamp is reset on each call so no interval is counted twice.
     */
    private long takeElapsedTicks() {
        double dt = System.currentTimeMillis() - lastTickTime;
        long ticks = Math.round(dt / 4);
        lastTickTime = System.currentTimeMillis();
        return ticks;
    }
    private Path buildPath() {
        path.rewind();
        int index = 0;
        Iterator<Double> iter = drawQueue.iterator();

            while (iter.hasNext()) {
                Double value = iter.next();
                if (value == null) {
                    break;
                }
                // Landscape uses the computed per-sample spacing; portrait draws one pixel per
                // sample.
                scale = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? computeScale(viewHeight) : 1f;
                gridUnit = viewHeight / 8;
                // One unit of sample value spans an eighth of the height, truncated to whole
                // pixels: value 0.5 at height 800 gives y = 50.
                int y = (int) (gridUnit * value);

                if (index == 0) {
                    path.moveTo(index * scale, y);
                } else {
                    path.lineTo(index * scale, y);
                }
                index++;
            }
        return path;
    }

    private void scheduleRedraw() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reposts itself first, so the loop keeps running every 40 ms until
                // onDetachedFromWindow removes the pending callback.
                scheduleRedraw();
                invalidate();
            }
        }, 40);
    }

    private double getMedian() {
        double median;
        if (drawQueue.size() == 0) {
            return 0;
        }

        // Sorts a copy, leaving the draw queue's order intact; the element at index size/2 is
        // taken, so size 4 picks the third smallest.
        List<Double> ls = new ArrayList<Double>(drawQueue);
        Collections.sort(ls);

        if (ls.size() % 2 == 0) {
            median = ls.get(ls.size() / 2);
        } else {
            median = ls.get(ls.size() / 2);
        }
        return median;
    }

    public void clearSamples() {
        if (drawQueue != null) {
            drawQueue.clear();
        }
        sampleQueue.clear();

    }

    /**
     * Only buffers the samples; they reach the screen gradually as drainSamples moves them at the
     * tick rate.
     */
    public boolean addSamples(double samples[]) {
        return sampleQueue.addAll(Doubles.asList(samples));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (drawQueue == null) {
            resizeQueue(viewWidth);
        }
        drainSamples();
        canvas.save();
        applyTransform(canvas);
        // recompute the median every third frame
        if (frameCounter >= 3) {
            median = getMedian();
            frameCounter = 0;
        }

        // right-align the newest samples and centre the median vertically
        float x = (float)(viewWidth - (drawQueue.size() * scale));
        // Example: median 0.5 at height 800 gives y = 400 - 50 = 350, so a point equal to the
        // median, drawn at 50, lands at 400, the centre.
        float y = (float)((viewHeight / 2) - (median * (viewHeight / 8)));

        canvas.translate(x,y);

        canvas.drawPath(buildPath(), paint);
        canvas.restore();
        frameCounter++;
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d("[LineChartView.java]", "onSizeChanged called" + "width(" + w + "), h (" + h + ")");
    }

    @Override
    protected void onDetachedFromWindow() {
        // Both screens remove the chart only when they are destroyed, so the redraw loop ends here.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
