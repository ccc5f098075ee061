package com.belsatra.yesuzhijia;

/**
 * Build scaffold, not part of the app: while HomeActivity.java is on the pom's compile-exclude list,
 * this blank screen stands for it so that MyApplication compiles (javac would otherwise compile the
 * excluded file, which needs the home screen's classes). Delete this file and the src/pending source
 * root in the pom when HomeActivity comes off the list.
 */
class HomeActivity extends android.app.Activity {
    static boolean HomeIsRunning;
}
