package com.valbetec.wyfly;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The app's start on this machine (README): Robolectric is the host, AppTestBase starts the back-end
 * replacement and points Url at it; this opens the launcher and prints what its screen shows.
 * Not a test: surefire runs it only when asked by name (-Dtest=Start).
 */
public class Start extends AppTestBase {

    @Test
    public void run() {
        // Prints null if the property is not set.
        System.out.println("back end: " + System.getProperty("wyfly.server"));
        print(start().getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown also checks every ancestor, so text inside a hidden parent is skipped.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("[" + ((TextView) view).getText() + "]");
        }
        // The loop runs zero times for a non-group view, which ends the recursion at leaves.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
