/*
 * Draws its drawable clipped to a circle, with an optional border ring. The drawable is turned
 * into a bitmap and painted through a BitmapShader scaled to the view's shorter side, then a
 * stroked circle is drawn around it. Only BitmapDrawable and ColorDrawable are handled this way,
 * and any other drawable falls back to normal ImageView drawing.
 */
package com.jalvatro.dogthree.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CircleImageView extends AppCompatImageView {

    public Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Matrix matrix = new Matrix();
    public BitmapShader shader;
    public Bitmap bitmap;
    /**
     * A width of 0 px means no visible ring unless this is changed.
     */
    public float borderWidth = dpToPx(0);
    /**
     * ARGB colour with alpha 0x80, so the ring is half transparent.
     */
    public int borderColor = 0x80bebebe;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable instanceof ColorDrawable) {
            // A colour drawable becomes a fresh bitmap of its bounds' size on every draw, which
            // also forces a new shader each time.
            Rect rect = drawable.getBounds();
            int w = rect.right - rect.left;
            int h = rect.bottom - rect.top;
            int color = ((ColorDrawable) drawable).getColor();
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawARGB(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
            return bitmap;
        }
        return null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Bitmap image = toBitmap(getDrawable());
        if (image != null) {
            float size = Math.min(getWidth(), getHeight());
            // The shader is cached and rebuilt only when the bitmap being drawn is not equal to
            // the cached one.
            if (shader == null || !image.equals(bitmap)) {
                bitmap = image;
                shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            }
            if (shader != null) {
                // The x and y axes are scaled separately, so the whole bitmap fills the inner
                // square and non-square images are stretched. For size 200, border 0 and a 400x300
                // bitmap, the scales are 0.5 and 0.667.
                float scale = (size - borderWidth * 2) / bitmap.getWidth();
                matrix.setScale(scale, (size - borderWidth * 2) / bitmap.getHeight());
                shader.setLocalMatrix(matrix);
            }
            imagePaint.setShader(shader);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            // A stroke is centred on its path, so shrinking the radius by half the width keeps the
            // ring inside the square.
            canvas.drawCircle(size / 2, size / 2, size / 2 - borderWidth / 2, borderPaint);
            // Shifting by the border width places the image circle, and the shader's origin,
            // inside the ring. In a non-square view the circle sits in the top-left square.
            canvas.translate(borderWidth, borderWidth);
            canvas.drawCircle(size / 2 - borderWidth, size / 2 - borderWidth, size / 2 - borderWidth, imagePaint);
        } else {
            super.onDraw(canvas);
        }
    }

    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

}
