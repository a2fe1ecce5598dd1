// Stand-in for the Facebook Audience Network SDK (not served here): a banner that loads a solid colour placeholder.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

/** A load answers on the main thread; on success the view holds a full width plain view. */
public class AdView extends FrameLayout implements Ad {

    private final AdSize adSize;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (AdSettings.failForTests) {
                    if (adListener != null) {
                        adListener.onError(AdView.this, AdError.NO_FILL);
                    }
                    return;
                }
                View placeholder = new View(getContext());
                placeholder.setBackgroundColor(Color.GRAY);
                removeAllViews();
                addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT,
                        Math.round(adSize.height * getResources().getDisplayMetrics().density)));
                if (adListener != null) {
                    adListener.onAdLoaded(AdView.this);
                }
            }
        });
    }

    public void destroy() {
        adListener = null;
        removeAllViews();
    }
}
