// Stand-in for the Facebook Audience Network SDK (not served here): the small ad choices mark, a solid square.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class AdChoicesView extends View {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        int side = Math.round(16 * getResources().getDisplayMetrics().density);
        setLayoutParams(new ViewGroup.LayoutParams(side, side));
        setBackgroundColor(Color.DKGRAY);
    }
}
