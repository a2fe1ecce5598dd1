package ben.ten.jos.helper;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;

/**
 * The callbacks between MainActivity and its fragments.
 */
public class Interfaces {

    /** Implemented by the activity; a fragment calls it on every page change. */
    public interface MyPagerListener {
        void notifyPagerPageChanged();
    }

    /** Implemented by the activity; a fragment asks it to load a native ad for the download dialog. */
    public interface nativeInterface {
        void loadNatAdm();

        void loadNatFb();

        void loadNatStap();
    }

    /** Implemented by the web fragment; the activity shows or hides its views on rotation. */
    public interface OListener {
        void showView();

        void hideView();
    }

    /** Implemented by the fragments; the activity hands over the loaded native ad, if any. */
    public interface dialogInterface {
        void loadMyDialog(boolean isAdm, boolean isFB, boolean isStap, NativeExpressAdView admNatX, NativeAd fbNatX, StartAppNativeAd stapNatX);
    }
}
