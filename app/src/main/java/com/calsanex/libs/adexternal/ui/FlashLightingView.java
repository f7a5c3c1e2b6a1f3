/*
 * Draws a translucent white diagonal band that sweeps across the view in a loop, clipped to a
 * rounded rectangle. onSizeChanged builds the gradient, blend mode and bounds for the new size and
 * then posts the animator's start. Each animator frame moves the gradient through gradientMatrix
 * and requests a redraw. Attaching restarts the loop for a view that already has a size, and
 * detaching cancels it. The update listener uses the gradient that onSizeChanged builds, so the
 * animator is started from there or after it.
 */
package com.calsanex.libs.adexternal.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.calsanex.bbhlxj.R;

/**
 * View that draws a repeating diagonal light sweep over its bounds.
 */
public class FlashLightingView extends View {


    Paint flashPaint = null;

    /**
     * Corner radius in pixels, read from the roundedCornerRadius attribute; it stays 0, which
     * gives square corners, when the attribute is unset.
     */
    float roundedCornerSize = 0;

    LinearGradient gradient = null;
    Matrix gradientMatrix = null;
    RectF rect = null;
    ValueAnimator valueAnimator = null;
    /**
     * Length of one sweep, in milliseconds.
     */
    long animDuration = 1500;

    public FlashLightingView(Context context) {
        super(context);
        init(null, 0);
    }

    public FlashLightingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public FlashLightingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {

        TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.FlashLightingView, defStyle, 0
        );
        roundedCornerSize = a.getDimension(
                R.styleable.FlashLightingView_roundedCornerRadius, roundedCornerSize
        );


        a.recycle();

        flashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        gradientMatrix = new Matrix();

        rect = new RectF();

        // Runs from 0 to 1 once per sweep and repeats forever; each value sets how far the
        // gradient is shifted.
        valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);

        valueAnimator.setDuration(animDuration);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = (float) valueAnimator.getAnimatedValue();
                int width = getWidth();
                int height = getHeight();
                // x goes from -width to 2*width and y from 0 to height. Example: a 200x100 view at
                // fraction 0.5 shifts the gradient by (100, 50).
                gradientMatrix.setTranslate(-width + (width * 3) * fraction, height * fraction);
                gradient.setLocalMatrix(gradientMatrix);
                // Queues a redraw so onDraw paints with the updated matrix.
                postInvalidate();
            }
        });
    }

    public void startAnim() {
        if (valueAnimator != null)
            valueAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view put back into a window keeps its size, so onSizeChanged does not restart the sweep.
        if (getWidth() > 0) {
            startAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The sweep repeats without end, so it is stopped once the view leaves its window.
        if (valueAnimator != null)
            valueAnimator.cancel();
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        // Alpha rises from 0 at both ends to 0x65 at the centre, so the band fades out toward its
        // edges.
        int shadeColors[] = new int[]{0x00FFFFFF, 0x33FFFFFF, 0x65FFFFFF, 0x33FFFFFF, 0x00FFFFFF}; //扫描颜色(线性颜色不能逆序)

        float positions[] = new float[]{0f, 0.25f, 0.5f, 0.75f, 1f};

        //线性渐变的渲染器，扫描专用 参数说明：（0，0）整体渐变开始的点位置，(x1,y1)整体渐变结束的点的位置，
        //x1,y1决定了渐变角度 positions为每个渐变颜色设置渐变位置，Shader.TileMode.CLAMP边缘拉伸模式
        gradient = new LinearGradient(0, 0, (float) xNew / 2, (float) yNew, shadeColors, positions, Shader.TileMode.CLAMP);


        flashPaint.setShader(gradient);
        // LIGHTEN keeps the brighter value of the band and of what is already drawn, so the band
        // can only brighten what lies under it.
        flashPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));

        // The starting offset places the band outside the view until the first animation frame.
        gradientMatrix.setTranslate(-xNew, yNew);
        gradient.setLocalMatrix(gradientMatrix);

        rect.set(0, 0, xNew, yNew);


        // The start is posted so it runs after this callback returns; with a width of 0 there is
        // nothing to sweep, so it is skipped.
        if (xNew > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    startAnim();
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // Before onSizeChanged runs, rect is empty, so nothing visible is drawn.
            if (rect != null && flashPaint != null) {
                canvas.drawRoundRect(rect, roundedCornerSize, roundedCornerSize, flashPaint);
            }
        } catch (Exception e) {

        }
    }

}
