package app.ui;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.ixnovex.clickcounter.MainAudioActivity;

public final class BannerAdListener extends AdListener {
    public final MainAudioActivity activity;

    public void onAdClosed() {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public BannerAdListener(MainAudioActivity mainAudioActivity) {
        this.activity = mainAudioActivity;
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdClicked() {
        // The flag is static, so it applies to every MainAudioActivity instance. The banner is
        // hidden after a click.
        MainAudioActivity.adsSuppressed = true;
        activity.getAdView().setVisibility(View.GONE);
    }
}
