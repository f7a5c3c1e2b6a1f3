/*
 * Maps a numeric interpolator type from an AnimationConfig to a TimeInterpolator. A static table,
 * built once at class load, binds types 25 to 32 to creator objects. createInterpolator first
 * folds types 1 to 24 into type 31, then looks up the creator and passes it the config's argument
 * array. An unknown type, including 0 and negatives, falls back to a LinearInterpolator, but a
 * creator that is found may itself return null. Creators keep no per-call state, and each call
 * builds a fresh interpolator.
 */
package com.qq.e.dl.animation;

import android.animation.TimeInterpolator;
import android.os.Build;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import com.qq.e.dl.parser.AnimationConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

class InterpolatorFactory {
    /**
     * Keyed by interpolator type. It is filled only in the static block below and not written
     * afterwards.
     */
    private static final Map<Integer, InterpolatorCreator> interpolators;

    static {
        interpolators = new HashMap<>();
        // Types 25 to 27 use the elastic creator with modes 1, 0 and 2, and types 28 to 30 use the
        // bounce creator in the same mode order.
        interpolators.put(25, new ElasticInterpolatorFactory(1));
        interpolators.put(26, new ElasticInterpolatorFactory(0));
        interpolators.put(27, new ElasticInterpolatorFactory(2));
        interpolators.put(28, new BounceInterpolatorFactory(1));
        interpolators.put(29, new BounceInterpolatorFactory(0));
        interpolators.put(30, new BounceInterpolatorFactory(2));
        interpolators.put(31, new PathInterpolatorFactory());
        interpolators.put(32, new SineInterpolatorFactory());
    }

    static TimeInterpolator createInterpolator(AnimationConfig animationConfig) {
        int interpolatorType = animationConfig.interpolatorType;
        // types 1..24 are all handled by the path interpolator
        if (interpolatorType > 0 && interpolatorType < 25) {
            // Example: type 7 becomes 31 and is built by PathInterpolatorFactory, so it needs
            // control-point arguments just as type 31 does.
            interpolatorType = 31;
        }
        InterpolatorCreator interpolatorCreator = interpolators.get(interpolatorType);
        // A type with no entry, such as 0 or 40, gets a linear interpolator, while a null from a
        // found creator is returned unchanged.
        return interpolatorCreator == null ? new LinearInterpolator() : interpolatorCreator.createInterpolator(animationConfig.interpolatorArgs);
    }

    /**
     * Builds the interpolator for one type from the raw JSON argument array, which may be null,
     * and returns a new interpolator or null.
     */
    private interface InterpolatorCreator {

        TimeInterpolator createInterpolator(JSONArray buildInArgs);

    }

    private static class ElasticInterpolatorFactory implements InterpolatorCreator {

        /**
         * 0 selects elasticOut, 1 selects elasticIn and 2 a two-half blend; any other value makes
         * createInterpolator return null.
         */
        private final int mode;

        ElasticInterpolatorFactory(int mode) {
            this.mode = mode;
        }

        @Override
        public TimeInterpolator createInterpolator(JSONArray buildInArgs) {
            switch (mode) {
                case 0:
                    return new TimeInterpolator() {
                        @Override
                        public float getInterpolation(float input) {
                            return elasticOut(input, 3, 1);
                        }
                    };
                case 1:
                    return new TimeInterpolator() {
                        @Override
                        public float getInterpolation(float input) {
                            return elasticIn(input, 3, 1);
                        }
                    };
                case 2:
                    return new TimeInterpolator() {
                        @Override
                        public float getInterpolation(float input) {
                            // The first half runs elasticIn with amplitude 2 and the second half
                            // runs elasticOut plus one, and both are then halved. At input 0.5,
                            // elasticOut has exponent 0 and sin(-π/2) = -1, so it gives 0, plus 1
                            // is 1, and halved is exactly 0.5.
                            if (input < 0.5) {
                                input = elasticIn(input, 4.5f, 2);
                            } else {
                                input = elasticOut(input, 4.5f, 2) + 1;
                            }
                            return input / 2;
                        }
                    };
                default:
                    return null;
            }
        }

        /**
         * Inputs 0 and 1 pass through unchanged so the curve starts and ends exactly. In between,
         * a growing power of two multiplies a sine whose period is pPeriod. Example with input
         * 0.5, period 3 and amplitude 1: the exponent is -5, 2^-5 = 0.03125, the sine term is 0.5,
         * and the result is -0.015625.
         */
        private float elasticIn(float pInput, float pPeriod, int pAmplitude) {
            if (pInput != 0 && pInput != 1) {
                double exponent = (pAmplitude * pInput - 1) * 10;
                return (float) (-Math.pow(2, exponent) * Math.sin((exponent - 0.25 * pPeriod) * (2 * Math.PI) / pPeriod));
            }
            return pInput;
        }

        /**
         * Mirrors elasticIn, using a decaying power of two times the same sine, shifted up by one
         * so the curve settles at 1. With amplitude 2, input 0.5 gives exponent 0.
         */
        private float elasticOut(float pInput, float pPeriod, int pAmplitude) {
            if (pInput != 0 && pInput != 1) {
                double exponent = (pInput * pAmplitude + 1 - pAmplitude) * 10;
                return (float) (Math.pow(2, -exponent) * Math.sin((exponent - 0.25 * pPeriod) * (2 * Math.PI) / pPeriod) + 1);
            }
            return pInput;
        }

    }

    private static class BounceInterpolatorFactory implements InterpolatorCreator {

        /**
         * 0 and any unknown value give a plain BounceInterpolator. 1 gives a time-reversed mirror,
         * and 2 joins the mirror in the first half to the plain curve in the second.
         */
        private final int mode;

        BounceInterpolatorFactory(int mode) {
            this.mode = mode;
        }

        @Override
        public TimeInterpolator createInterpolator(JSONArray buildInArgs) {
            switch (mode) {
                case 0:
                    return new BounceInterpolator();
                case 1:
                    return new BounceInterpolator() {
                        @Override
                        public float getInterpolation(float input) {
                            // Reflects the bounce curve through (0.5, 0.5). Input 0 gives 1 - f(1)
                            // = 0 and input 1 gives 1 - f(0) = 1, so the bounces come at the
                            // start.
                            return 1 - super.getInterpolation(1 - input);
                        }
                    };
                case 2:
                    return new BounceInterpolator() {
                        @Override
                        public float getInterpolation(float input) {
                            // Each half squeezes the full curve into half the time and half the
                            // range. Input 0.25 gives (1 - f(0.5)) / 2, and input 0.5 gives (1 +
                            // f(0)) / 2 = 0.5, so the halves meet at the midpoint.
                            if (input < 0.5) {
                                //first half
                                input = (1 - super.getInterpolation(1 - input * 2)) / 2;
                            } else {
                                //last half
                                input = (1 + super.getInterpolation(2 * input - 1)) / 2;
                            }
                            return input;
                        }
                    };
                default:
                    return new BounceInterpolator();
            }
        }

    }

    private static class PathInterpolatorFactory implements InterpolatorCreator {

        @Override
        public TimeInterpolator createInterpolator(JSONArray buildInArgs) {
            // PathInterpolator needs API 21, so null is returned below that level, with null args,
            // or with fewer than two numbers. Four or more numbers build a cubic Bézier from two
            // control points, and extra numbers are ignored. Two or three numbers build a
            // quadratic Bézier from the first pair. optDouble yields NaN for non-numeric items.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && buildInArgs != null) {
                int length = buildInArgs.length();
                if (length >= 2) {
                    if (length > 3) {
                        return new PathInterpolator((float) buildInArgs.optDouble(0), (float) buildInArgs.optDouble(1), (float) buildInArgs.optDouble(2), (float) buildInArgs.optDouble(3));
                    } else {
                        return new PathInterpolator((float) buildInArgs.optDouble(0), (float) buildInArgs.optDouble(1));
                    }
                }
            }
            return null;
        }

    }

    private static class SineInterpolatorFactory implements InterpolatorCreator {

        @Override
        public TimeInterpolator createInterpolator(JSONArray buildInArgs) {
            double start = 0;
            double stop = 1;
            // The defaults 0 and 1 are replaced only when the array has more than two items, and
            // only the first two items are read.
            if (buildInArgs != null && buildInArgs.length() > 2) {
                start = buildInArgs.optDouble(0, 0);
                stop = buildInArgs.optDouble(1, 1);
            }
            final double offset = start;
            final double scale = stop - offset;
            return new TimeInterpolator() {
                @Override
                public float getInterpolation(float input) {
                    // Maps the input onto the sine from π·start to π·stop. With the defaults,
                    // input 0.5 gives sin(π/2) = 1 and input 1 gives 0 again, so the value rises
                    // and then returns.
                    return (float) Math.sin(Math.PI * (offset + scale * input));
                }
            };
        }

    }

}
