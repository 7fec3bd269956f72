/*
 * A preview view sized from one key: its width is 1.5 times the key width but at most a quarter of
 * the screen, its height is twice the key height, and its text is 1.6 times the key's text size.
 * configure recomputes these sizes and requests a layout, while update only swaps the label and
 * redraws. A key whose size differs therefore needs configure, not update alone.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.lorvatix.mobile.util.DisplayUtils;

/**
 * 按键预览：按键上方放大显示字符，底部与按键对齐，宽度不超过屏幕宽度的四分之一
 */
class KeyView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int previewWidth;
    private int previewHeight;
    private float textSize;
    private float radius;
    private String label;

    KeyView(Context context, KeyboardKey key, int screenWidth, boolean upperCase) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
        configure(context, key, screenWidth, upperCase);
    }

    void configure(Context context, KeyboardKey key, int screenWidth, boolean upperCase) {
        // For example, a 100 px key on a 1080 px screen gives min(150, 270) = 150, while a 200 px
        // key on a 720 px screen is capped at 180.
        previewWidth = Math.min((int) (key.getKeyWidth() * 1.5f), screenWidth / 4);
        previewHeight = key.getKeyHeight() * 2;
        textSize = key.getTextSizePx(context) * 1.6f;
        radius = DisplayUtils.dpToPx(context, 6);
        update(key, upperCase);
        requestLayout();
    }

    void update(KeyboardKey key, boolean upperCase) {
        label = key.getCasedLabel(upperCase);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize lets an exact or at-most spec from the parent override the preferred size.
        setMeasuredDimension(resolveSize(previewWidth, widthMeasureSpec), resolveSize(previewHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle spans the whole view, and the stroke keeps the paint's default hairline
        // width.
        rect.set(0, 0, getWidth(), getHeight());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFB0B4BA);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (label != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF000000);
            paint.setTextSize(textSize);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Offsetting the baseline by half of ascent plus descent centres the glyphs on a
            // quarter of the height, the middle of the upper half.
            canvas.drawText(label, rect.centerX(), getHeight() / 4f - (fm.ascent + fm.descent) / 2, paint);
        }
    }
}
