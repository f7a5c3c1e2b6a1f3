/*
 * Builds property holders that move a view along X and Y, reading the config's values array as X
 * start, X end, Y start, Y end. An axis is left out when its pair is absent or its two values are
 * equal. Null is returned when neither axis remains.
 */
package com.qq.e.dl.animation;

import android.animation.PropertyValuesHolder;
import android.util.Property;
import android.view.View;

import com.qq.e.dl.parser.AnimationConfig;
import com.qq.e.dl.value.ValueConverter;

import org.json.JSONArray;

class TranslationAnimator extends AnimatorFactory.PropertyAnimatorBase {

    @Override
    PropertyValuesHolder[] createValuesHolders(AnimationConfig animationConfig) {
        JSONArray values = animationConfig.values;
        // Fewer than two values cannot form even the X pair.
        if (values.length() < 2) {
            return null;
        }
        PropertyValuesHolder valuesHolderX = createHolder(View.TRANSLATION_X, values);
        PropertyValuesHolder valuesHolderY = createHolder(View.TRANSLATION_Y, values);
        if (valuesHolderX == null && valuesHolderY == null) {
            return null;
        }
        if (valuesHolderX != null) {
            if (valuesHolderY != null) {
                return new PropertyValuesHolder[]{valuesHolderX, valuesHolderY};
            }
            return new PropertyValuesHolder[]{valuesHolderX};
        }
        return new PropertyValuesHolder[]{valuesHolderY};
    }


    private PropertyValuesHolder createHolder(Property<?, Float> property, JSONArray values) {
        int valueStart;
        // Picks the index of the axis's start value; any other property yields no holder.
        if (View.TRANSLATION_X == property) {
            valueStart = 0;
        } else if (View.TRANSLATION_Y == property) {
            valueStart = 2;
        } else {
            return null;
        }
        // With two or three values only X can be built.
        if (values.length() <= valueStart + 1) {
            return null;
        }
        double start = ValueConverter.convertNumeric(values.opt(valueStart)).evaluate();
        double end = ValueConverter.convertNumeric(values.opt(valueStart + 1)).evaluate();
        // Equal start and end means no movement. For example, [0, 100, 5, 5] produces only the X
        // holder.
        if (start == end) {
            return null;
        }
        return PropertyValuesHolder.ofFloat(property, (float) start, (float) end);
    }

}
