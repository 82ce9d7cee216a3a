/*
 * Sets MainActivity.mInterstitialAd to null once the full-screen ad is dismissed or fails to show,
 * so the activity no longer holds that ad. The other callbacks do nothing.
 */
package app.ui;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.ixnovex.clickcounter.MainActivity;

public final class InterstitialAdCallback extends FullScreenContentCallback {
    public final MainActivity activity;

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
        this.activity.mInterstitialAd = null;
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }

    public InterstitialAdCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
        this.activity.mInterstitialAd = null;
    }
}
