// Stand-in for the StartApp SDK (not served here): a banner that loads a solid colour placeholder.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.startapp.android.publish.adsCommon.StartAppSDK;

/**
 * Loads itself once created: on the main thread it holds a full width x 50 dp plain view and
 * reports onReceiveAd, or reports onFailedToReceiveAd while StartAppSDK.failForTests is set.
 */
public class Banner extends FrameLayout {

    private BannerListener bannerListener;

    public Banner(Context context) {
        super(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (StartAppSDK.failForTests) {
                    if (bannerListener != null) {
                        bannerListener.onFailedToReceiveAd(Banner.this);
                    }
                    return;
                }
                View placeholder = new View(getContext());
                placeholder.setBackgroundColor(Color.LTGRAY);
                addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT,
                        Math.round(50 * getResources().getDisplayMetrics().density)));
                if (bannerListener != null) {
                    bannerListener.onReceiveAd(Banner.this);
                }
            }
        });
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }
}
