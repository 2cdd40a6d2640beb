// Stand-in for the Facebook SDK's AppEventsLogger (not served by any registry here).
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    public static void activateApp(Context context) {
    }
}
