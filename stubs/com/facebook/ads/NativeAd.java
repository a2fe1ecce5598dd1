// Stand-in for the Facebook Audience Network SDK (not served here): a native ad of placeholder text and a blank image.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {

    public enum MediaCacheFlag {
        NONE, ALL
    }

    /** An image of the ad; shown as a blank solid colour. */
    public static class Image {
    }

    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Answers on the main thread: onAdLoaded, or onError while AdSettings.failForTests is set. */
    public void loadAd(MediaCacheFlag flag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (AdSettings.failForTests) {
                    adListener.onError(NativeAd.this, AdError.NO_FILL);
                } else {
                    adListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public Image getAdIcon() {
        return new Image();
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        imageView.setImageDrawable(new ColorDrawable(Color.LTGRAY));
    }

    public String getAdTitle() {
        return "Ad title";
    }

    public String getAdSubtitle() {
        return "Ad subtitle";
    }

    public String getAdSocialContext() {
        return "Ad social context";
    }

    public String getAdBody() {
        return "Ad body text";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    /** A click on any of the listed views reports onAdClicked. */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
        for (View v : clickableViews) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    if (adListener != null) {
                        adListener.onAdClicked(NativeAd.this);
                    }
                }
            });
        }
    }

    public void destroy() {
        adListener = null;
    }
}
