// Stand-in for the mobile ads SDK's MobileAds (not served by any registry here); no ad is served.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
