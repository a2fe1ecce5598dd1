// Stand-in for the StartApp SDK (not served here): one native ad of placeholder text and a blank image.
package com.startapp.android.publish.ads.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

public class NativeAdDetails {

    NativeAdDetails() {
    }

    public Bitmap getImageBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        return bitmap;
    }

    public String getTitle() {
        return "Ad title";
    }

    public String getDescription() {
        return "Ad description";
    }

    public void sendImpression(Context context) {
    }

    public void sendClick(Context context) {
    }
}
