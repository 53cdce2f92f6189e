// Stand-in for the Crashlytics crash reporting kit, which is not served here: it records nothing.
package com.crashlytics.android;

public class Crashlytics {
}
