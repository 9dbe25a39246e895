/*
 * Keeps one offscreen bitmap sized to the view and a paint whose shader reads that bitmap. Each
 * draw renders the image into the bitmap and then paints a circle with it. The bitmap and shader
 * are remade only when the view's size changes.
 */
package com.lanrelor.kuaiqu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView that shows its image cut to the largest circle centred in the view. The image is
 * first drawn as usual (scale type applied) into an offscreen bitmap, which then fills the circle.
 */
public class CircleImageView extends AppCompatImageView {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap buffer;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Nothing is drawn without an image or before layout gives a size, since createBitmap
        // rejects a zero width or height.
        if (getDrawable() == null || width == 0 || height == 0) {
            return;
        }
        if (buffer == null || buffer.getWidth() != width || buffer.getHeight() != height) {
            buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            paint.setShader(new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        // Cleared on each draw so that transparent parts of the image do not show the previous
        // frame.
        buffer.eraseColor(Color.TRANSPARENT);
        super.onDraw(new Canvas(buffer));
        // The radius is half the shorter side. For example, a 200×120 view gives radius 60,
        // centred at (100, 60).
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
    }
}
