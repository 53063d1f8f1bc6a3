/*
 * Drives the example end to end in one test. It starts BackendServer, builds GameActivity through
 * its full setup and polls until the SDK reports that the login config has arrived. It then clicks
 * the login button, builds whichever activity the click asked to start and prints every visible
 * text in its view tree. Each wait sleeps on the test thread and then idles the main looper, so
 * work posted back to the main thread gets to run.
 */
package com.galrodex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galrodex.backend.BackendServer;
import com.galrodex.dodsdk.api.DodCoreConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: runs the example game under Robolectric (the Android host here) against the backend
 * stand-in, presses login and prints the SDK's login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void start() throws Exception {
        BackendServer.start();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // Waits at most 100 rounds of 50 ms, about 5 s. If the flag never turns true, the test
        // goes on and presses login anyway.
        for (int i = 0; i < 100 && !DodCoreConfig.LoginConfigInitSuccess; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        GameActivity.print("pressing 登录");
        // android.R.id.content holds what setContentView set, so its child 0 is GameActivity's
        // LinearLayout, and that layout's child 0 is the login button.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) game.get().findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Robolectric records started activities without launching them, so the intent is taken
        // from the shadow and its target class is built here with that same intent. If the click
        // started nothing, next is null and this step throws.
        android.content.Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // A fixed wait of 40 rounds of 50 ms, 2 s in all, with no exit condition, giving the new
        // screen time to settle before it is printed.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("[screen] " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView(), "  ");
    }

    /**
     * Walks the tree depth first, adding one space of indent per level. A view that is not VISIBLE
     * is skipped together with its whole subtree.
     */
    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText shows its hint in brackets instead. An empty plain TextView yields
            // "" and is not printed.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text instanceof EditText && text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) {
                System.out.println("[screen]" + indent + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent + " ");
            }
        }
    }
}
