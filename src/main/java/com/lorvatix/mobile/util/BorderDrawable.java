/*
 * Draws a filled rectangle with a border line along only its top and right edges. Each call to
 * draw recomputes the geometry from the current bounds into preallocated fields, so drawing
 * creates no new objects. The fill is pulled in by the stroke width at the top and the right so
 * that the lines sit beside it.
 */
package com.lorvatix.mobile.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class BorderDrawable extends Drawable {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Holds two line segments as x/y pairs for drawLines: the top edge first, then the right edge.
     */
    private final float[] linePoints = new float[8];

    public BorderDrawable(int strokeColor, int strokeWidth, int fillColor) {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        final Rect bounds = getBounds();
        // Empty bounds draw nothing.
        if (bounds.width() == 0 || bounds.height() == 0) {
            return;
        }

        // Example with bounds (0,0,100,50) and stroke width 4: the top line runs at y=2 from x=0
        // to 100, the right line at x=98 from y=4 to 50, and the fill rectangle is (0,4,96,50).
        // Half the stroke width is used because a stroked line is centred on its coordinates.
        linePoints[0] = 0;
        linePoints[1] = strokePaint.getStrokeWidth() / 2f;
        linePoints[2] = bounds.right;
        linePoints[3] = strokePaint.getStrokeWidth() / 2f;

        linePoints[4] = bounds.right - strokePaint.getStrokeWidth() / 2f;
        linePoints[5] = strokePaint.getStrokeWidth();
        linePoints[6] = bounds.right - strokePaint.getStrokeWidth() / 2f;
        linePoints[7] = bounds.bottom;

        rect.set(bounds.left,
                bounds.top + strokePaint.getStrokeWidth(),
                bounds.right - strokePaint.getStrokeWidth(),
                bounds.bottom);

        canvas.drawRect(rect, fillPaint);
        canvas.drawLines(linePoints, strokePaint);
    }

    /**
     * Alpha and colour filters are ignored, so the paints keep the colours given to the
     * constructor.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
