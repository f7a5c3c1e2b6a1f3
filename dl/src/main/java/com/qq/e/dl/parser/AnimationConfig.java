/*
 * Holds one node animation as read from a template. The parser fills a package-private
 * AnimationConfigBuilder and calls build(), which copies each field into this config's final
 * fields. Fields the template leaves out keep Java defaults of 0 or null, except repeatMode, which
 * defaults to 1.
 */
package com.qq.e.dl.parser;

import org.json.JSONArray;

/**
 * One animation of a node: which animator ("29"), its name ("28"), values ("30"), timing ("31"
 * start delay, "32" repeat count, "33" repeat delay, "34" repeat mode, "39" duration, in ms) and
 * interpolator ("35" type, "36" args).
 */
public class AnimationConfig {
    public final int id;
    public final String name;
    public final JSONArray values;
    public final int startDelay;
    public final int repeatCount;
    public final int repeatDelay;
    public final int repeatMode;
    public final int duration;
    public final int interpolatorType;
    public final JSONArray interpolatorArgs;

    /**
     * The constructor is reachable only through the builder, so configs are made inside this
     * package.
     */
    private AnimationConfig(AnimationConfigBuilder builder) {
        id = builder.id;
        name = builder.name;
        values = builder.values;
        startDelay = builder.startDelay;
        repeatCount = builder.repeatCount;
        repeatDelay = builder.repeatDelay;
        repeatMode = builder.repeatMode;
        duration = builder.duration;
        interpolatorType = builder.interpolatorType;
        interpolatorArgs = builder.interpolatorArgs;
    }

    /**
     * A missing timing key keeps its 0 here. For example, an animation without "39" gets a
     * duration of 0 ms.
     */
    static class AnimationConfigBuilder {
        int id;
        String name;
        JSONArray values;
        int startDelay;
        int repeatCount;
        int repeatDelay;
        // ValueAnimator.RESTART
        int repeatMode = 1;
        int duration;
        int interpolatorType;
        JSONArray interpolatorArgs;

        AnimationConfig build() {
            return new AnimationConfig(this);
        }
    }
}
