/*
 * These tests parse template JSON with the package's parsers and pass the resulting animation
 * configs to AnimatorFactory. They then check the ObjectAnimator it returns for a Robolectric
 * View. The checks cover values and timing, interpolators chosen by type, and how many properties
 * a values array moves.
 */
package com.qq.e.dl.parser;

import static org.junit.Assert.assertEquals;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.BounceInterpolator;

import com.qq.e.dl.animation.AnimatorFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {
    private final View view = new View(RuntimeEnvironment.getApplication());

    private ObjectAnimator animator(String animation) {
        // This wraps the given animation in a node with id "v" under key "27" and returns the
        // animator for its first animation.
        Keyframe kf = new JsonObjectTemplateParser().parse("{\"1\":\"v\",\"27\":[" + animation + "]}");
        return (ObjectAnimator) AnimatorFactory.createAnimator(view, kf.animations[0]);
    }

    @Test
    public void translationValuesAndTiming() {
        ObjectAnimator animator = (ObjectAnimator) AnimatorFactory.createAnimator(view,
                new JsonReaderTemplateParser().parse(Example.SAMPLE).children[0].animations[0]);
        assertEquals(1, animator.getValues().length);
        assertEquals(300, animator.getDuration());
        assertEquals(50, animator.getStartDelay());
        assertEquals(2, animator.getRepeatCount());
        assertEquals(ValueAnimator.REVERSE, animator.getRepeatMode());
        // Setting the fraction to 1 applies the end values to the view, so its translationX
        // becomes the end value.
        animator.setCurrentFraction(1f);
        assertEquals(100f, view.getTranslationX(), 0.001f);
    }

    @Test
    public void interpolatorFromConfig() {
        float input = 0.3f;
        // Type 28 must give 1 − Bounce(1 − x). At input 0.3 that is 1 − Bounce(0.7).
        float expected = 1 - new BounceInterpolator().getInterpolation(1 - input);
        assertEquals(expected, animator("{\"29\":1,\"30\":[0,1],\"35\":28}").getInterpolator()
                .getInterpolation(input), 0.0001f);
    }

    // The out half of elastic in-out settled near 0.5 instead of 1
    @Test
    public void elasticInOutEndsAtOne() {
        ObjectAnimator animator = animator("{\"29\":1,\"30\":[0,1],\"35\":27}");
        // The curve must reach 1 at the end and be within 0.01 of 1 by 0.9.
        assertEquals(1f, animator.getInterpolator().getInterpolation(1f), 0.0001f);
        assertEquals(1f, animator.getInterpolator().getInterpolation(0.9f), 0.01f);
    }

    // With three values Y's end was read from a missing index and Y moved to 0
    @Test
    public void threeValuesMoveOnlyX() {
        // A third value adds no second holder, so only one property is animated.
        assertEquals(1, animator("{\"29\":1,\"30\":[0,100,5]}").getValues().length);
    }
}
