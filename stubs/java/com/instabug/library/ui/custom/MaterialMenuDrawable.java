// Stand-in for the feedback SDK's core (com.instabug.library), which is not served here.
package com.instabug.library.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/** A menu icon drawn with lines: three bars (burger) or a back arrow, mirrored for right-to-left. */
public class MaterialMenuDrawable extends Drawable {

    public enum IconState {
        BURGER,
        ARROW
    }

    /** Line width in dp. */
    public enum Stroke {
        THIN(2);

        final int dp;

        Stroke(int dp) {
            this.dp = dp;
        }
    }

    private static final int SIZE_DP = 24;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private IconState iconState = IconState.BURGER;
    private boolean rtlEnabled;

    public MaterialMenuDrawable(Context context, int color, Stroke stroke) {
        density = context.getResources().getDisplayMetrics().density;
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(stroke.dp * density);
    }

    public void setIconState(IconState iconState) {
        this.iconState = iconState;
        invalidateSelf();
    }

    public void setRTLEnabled(boolean rtlEnabled) {
        this.rtlEnabled = rtlEnabled;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        float w = getBounds().width();
        float h = getBounds().height();
        float left = getBounds().left + w * 0.2f;
        float right = getBounds().left + w * 0.8f;
        float midY = getBounds().top + h / 2f;
        canvas.save();
        if (rtlEnabled) {
            canvas.scale(-1f, 1f, getBounds().exactCenterX(), getBounds().exactCenterY());
        }
        if (iconState == IconState.ARROW) {
            float head = w * 0.3f;
            canvas.drawLine(left, midY, right, midY, paint);
            canvas.drawLine(left, midY, left + head, midY - head, paint);
            canvas.drawLine(left, midY, left + head, midY + head, paint);
        } else {
            float gap = h * 0.25f;
            canvas.drawLine(left, midY - gap, right, midY - gap, paint);
            canvas.drawLine(left, midY, right, midY, paint);
            canvas.drawLine(left, midY + gap, right, midY + gap, paint);
        }
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) (SIZE_DP * density);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (SIZE_DP * density);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
