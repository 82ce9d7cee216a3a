// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): there is no ad network here.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
