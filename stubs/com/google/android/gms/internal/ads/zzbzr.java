// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): there is no ad network here.
package com.google.android.gms.internal.ads;

import android.util.Log;

public class zzbzr {
    public static void zzh(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
