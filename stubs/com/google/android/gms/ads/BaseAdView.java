// Stand-in for the Google Mobile Ads SDK (not served here): an ad view that loads a solid colour placeholder.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A load answers on the main thread, so a listener set right after loadAd still gets it. On
 * success the view holds a plain view of the ad's size.
 */
public abstract class BaseAdView extends FrameLayout {

    private AdSize adSize = AdSize.SMART_BANNER;
    private AdListener adListener;

    BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (AdRequest.failForTests) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(AdRequest.ERROR_NO_FILL);
                    }
                    return;
                }
                float density = getResources().getDisplayMetrics().density;
                int w = adSize.width < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : Math.round(adSize.width * density);
                View placeholder = new View(getContext());
                placeholder.setBackgroundColor(Color.LTGRAY);
                removeAllViews();
                addView(placeholder, new LayoutParams(w, Math.round(adSize.height * density)));
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        adListener = null;
        removeAllViews();
    }
}
