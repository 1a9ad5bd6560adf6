/*
 * Draws a supplied bitmap at the view's top-left corner as a thumbnail; until setBitmap is given
 * one, nothing is drawn.
 */
package com.talvoria.seatview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * @Description: Thumbnail of the SeatStatusView.
 */
public class MySeatSSThumView extends View {
    /**
     * Stays null, so drawBitmap uses default drawing settings.
     */
    private Paint paint;
    private Bitmap bitmap;

    public MySeatSSThumView(final Context context, final AttributeSet attributes) {
        super(context, attributes);
        bitmap = null;
        paint = null;
    }

    /**
     * Define the bitmap how to draw.
     */
    public void setBitmap(final Bitmap bitmap) {
        // This does not invalidate the view, so the caller must request a redraw.
        this.bitmap = bitmap;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null)
            canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
    }
}
