// Stand-in for the StartApp SDK (not served here): base class of its ads.
package com.startapp.android.publish.adsCommon;

public abstract class Ad {
}
