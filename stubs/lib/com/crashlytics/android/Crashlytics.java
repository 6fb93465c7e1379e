// Stand-in for Crashlytics of the Crashlytics SDK (com.crashlytics.android). Does nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
