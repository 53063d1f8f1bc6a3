// Stand-in for UC's Gism tracking SDK (tracking service): records what it is sent.
package com.gism.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GismSDK {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void onEvent(String event) {
        events.add(event);
    }

    public static void onExitApp() {
        events.add("exit");
    }
}
