// Stand-in for the GDT user-action analytics module com.calsanex.gdtaction, which the app reaches by
// name (ReflectionCallUtil): each action is kept in ACTIONS; nothing is uploaded.
package com.calsanex.gdtaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GDTActionHelper {
    public static final List<String> ACTIONS = Collections.synchronizedList(new ArrayList<>());

    public static void onStartApp() {
        ACTIONS.add("START_APP");
    }

    public static void onNextDaySatrt() {
        ACTIONS.add("NEXT_DAY_START");
    }

    public static void onRegisterAction() {
        ACTIONS.add("REGISTER");
    }
}
