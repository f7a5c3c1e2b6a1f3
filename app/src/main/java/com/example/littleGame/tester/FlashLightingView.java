/*
 * Draws a soft white highlight band that sweeps diagonally across the view without end, as a shine
 * over whatever lies beneath it. onSizeChanged builds a gradient sized to the view, puts it on the
 * paint and posts a start of the repeating ValueAnimator set up in init. Each animator tick shifts
 * the gradient through its local matrix and asks for a redraw. onDraw then fills a rounded
 * rectangle covering the whole view with that paint. The animator is cancelled on detach and
 * started again on reattach if the view already has a size.
 */
package com.example.littleGame.tester;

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

public class FlashLightingView extends View {

    /**
     * Anti-aliased paint created in init; its shader and transfer mode are set in onSizeChanged.
     */
    Paint flashPaint = null;


    /**
     * Corner radius in pixels, read from the roundedCornerRadius attribute; it stays 0, giving
     * square corners, when the attribute is absent.
     */
    float roundedCornerSize = 0;

    LinearGradient gradient = null;

    /**
     * Holds the gradient's current offset; the update listener rewrites it each frame and
     * onSizeChanged resets it.
     */
    Matrix gradientMatrix = null;

    RectF rect = null;

    ValueAnimator valueAnimator = null;


    /**
     * Length of one sweep in milliseconds; it is read only once in init, so changing the field
     * later leaves the animator unchanged.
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
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.FlashLightingView, defStyle, 0);



        // getDimension converts the attribute to pixels and falls back to the field's current
        // value of 0.
        roundedCornerSize = a.getDimension(
                R.styleable.FlashLightingView_roundedCornerRadius,
                roundedCornerSize);

        // The TypedArray is recycled once every value has been read from it.
        a.recycle();

        flashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        gradientMatrix = new Matrix();



        rect = new RectF();



        // The animated value runs from 0 to 1 as the sweep's progress and restarts at 0 on each
        // repeat.
        valueAnimator = ValueAnimator.ofFloat(0, 1f);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setDuration(animDuration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();

                int width = getWidth();
                int height = getHeight();

                // Sweep the highlight diagonally from left of the view to past its right edge
                gradientMatrix.setTranslate(-width + 3 * width * value, height * value);

                // gradient only exists once onSizeChanged has run, which is why every start of the
                // animator inside this class waits for a nonzero width.
                gradient.setLocalMatrix(gradientMatrix);

                // postInvalidate may be called from any thread and schedules onDraw to repaint
                // with the moved gradient.
                postInvalidate();
            }
        });
    }
    public void startAnim(){
        if(valueAnimator != null){

            valueAnimator.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view put back into a window keeps its size, so onSizeChanged does not restart the sweep.
        if(getWidth() > 0){
            startAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The sweep repeats without end, so it is stopped once the view leaves its window.
        if(valueAnimator != null){
            valueAnimator.cancel();
        }
    }


    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);


        // Colors are ARGB: the end values 0xffffff have alpha 0 and are fully transparent, rising
        // to alpha 0x33 and peaking at 0x66 in the middle, so the band is faint with soft edges.
        int colors[] = {0xffffff, 0x33ffffff, 0x66ffffff, 0x33ffffff, 0xffffff};

        float offsets[] = {0, 0.25f, 0.5f, 0.75f, 1};

        // The gradient runs from the top-left corner to (width/2, height); CLAMP extends the
        // transparent end colors beyond that span, so only the band shows.
        gradient = new LinearGradient(0, 0, xNew/2f, yNew, colors, offsets, Shader.TileMode.CLAMP);

        flashPaint.setShader(gradient);

        // LIGHTEN keeps the lighter of each color channel of the paint and what is already drawn,
        // so the band can only brighten.
        flashPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));

        // Parks the band off to the left until the animator takes over.
        gradientMatrix.setTranslate(-xNew, yNew);

        gradient.setLocalMatrix(gradientMatrix);


        rect.set(0, 0, xNew, yNew);
        // Starts only for a nonzero width, and posts the start so it runs after the current layout
        // pass rather than inside it.
        if(xNew > 0){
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
        try{

            if(rect != null && flashPaint!= null){
                canvas.drawRoundRect(rect, roundedCornerSize , roundedCornerSize, flashPaint );
            }
        }catch (Exception e){
        }

    }
}
