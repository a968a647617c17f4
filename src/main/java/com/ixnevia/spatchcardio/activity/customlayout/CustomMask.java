/*
 * Builds one bitmap of the canvas drawable, stretched to the full display width and 221dp high,
 * with an anti-aliased disc punched out so whatever lies beneath shows through, and draws it in
 * onDraw. All three constructors run initMask, which scales the image and paints a white circle
 * onto a separate transparent bitmap. It then posts the compositing step to the view's message
 * queue, so until that task runs, maskBitmap stays null and onDraw draws nothing.
 */
package com.ixnevia.spatchcardio.activity.customlayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.util.DeviceUtils;

/** Draws the canvas image scaled to the screen width with a circular hole cut out of it. */
public class CustomMask extends View {
    /**
     * Composited image with the hole cut out; null until the posted task in initMask has run.
     */
    private Bitmap maskBitmap;

    public CustomMask(Context context) {
        super(context);
        initMask(context);
    }

    public CustomMask(Context context, AttributeSet set) {
        super(context, set);
        initMask(context);
    }

    public CustomMask(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        initMask(context);
    }

    private void initMask(Context context) {
        Paint paint = new Paint();
        DeviceUtils dimensionUtil = SpatchApplication.getAppComponent().getDeviceUtils();
        // The fixed 221dp height matches the bitmaps built below, so the mask fills the view
        // exactly.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dimensionUtil.dpToPx(context, 221)));

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        // Uses the whole display width rather than the view's measured width, so the image can be
        // sized before any layout pass.
        int width = size.x;

        Bitmap originalBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.canvas), width, dimensionUtil.dpToPx(context,221), true);

        // Transparent bitmap the size of the image in which only the circle becomes opaque; it
        // serves as the source for the DST_OUT pass.
        Bitmap eraser = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas eraserCanvas = new Canvas(eraser);

        paint.reset();
        paint.setAntiAlias(true);
        paint.setARGB(255, 255, 255, 255);
        // The centre is horizontally centred and 137dp down, with an 84dp radius, so the disc
        // spans 53dp to 221dp vertically and touches the bottom edge.
        eraserCanvas.drawCircle(width/2, dimensionUtil.dpToPx(context, 137), dimensionUtil.dpToPx(context,84), paint);

        post(() -> {
            maskBitmap = Bitmap.createBitmap(width, dimensionUtil.dpToPx(context,221), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(maskBitmap);

            canvas.drawBitmap(originalBitmap, 0, 0, null);

            Paint clearPaint = new Paint();
            clearPaint.setFilterBitmap(false);
            // DST_OUT keeps destination pixels only where the source is transparent, so the opaque
            // disc clears the matching area of the image; only the paint's alpha matters, not its
            // colour.
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(eraser, 0, 0, clearPaint);
            clearPaint.setXfermode(null);
            // Redraws now that maskBitmap is set, because the first onDraw may already have run
            // with it null.
            invalidate();
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(maskBitmap != null) {
            canvas.drawBitmap(maskBitmap, 0, 0, null);
        }
    }
}
