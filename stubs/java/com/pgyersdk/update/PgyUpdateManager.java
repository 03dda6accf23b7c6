// Stand-in for the update SDK's PgyUpdateManager: accepts the call; no update check runs here.
package com.pgyersdk.update;

import android.app.Activity;

public class PgyUpdateManager {

    public static void register(Activity activity) {
    }
}
