// Stand-in for Fabric of the Fabric SDK (io.fabric.sdk.android). Starts nothing: no crash reports leave the app.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
    }
}
