/*
 * Command-line entry that runs AppHost through JUnitCore, prints each failure's trace and exits
 * with 0 on success, 1 otherwise.
 */
package com.belsatra.yesuzhijia.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Starts the app under Robolectric (AppHost); the first argument is where the screenshot goes. */
public class RunApp {
    public static void main(String[] args) {
        // Preinstrumented jars are turned off only when the caller has not set the property, so an
        // explicit -D value wins.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        if (args.length > 0) System.setProperty("app.screenshot", args[0]);
        Result result = JUnitCore.runClasses(AppHost.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
