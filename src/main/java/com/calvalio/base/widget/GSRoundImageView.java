/*
 * ImageView that draws its content clipped to the largest circle centred in the view, for round
 * avatars. The clip path is rebuilt from the current size on every draw.
 */
package com.calvalio.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像
 */
public class GSRoundImageView extends ImageView {

    public Path clipPath = new Path();

    public GSRoundImageView(Context context) {
        super(context);
    }

    public GSRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // A view with zero width or height is drawn without the clip.
        if (width > 0 && height > 0) {
            clipPath.reset();
            // The radius is half the shorter side. A 200x120 view gets a circle of radius 60
            // centred at (100, 60).
            clipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
