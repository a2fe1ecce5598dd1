package ben.ten.jos;

import android.app.Application;

import ben.ten.jos.helper.IHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Starts what the activities and fragments use without starting it themselves: the image loader
 * of FragmentImage and the Context of IHelper's interstitials.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        IHelper.init(this);
    }
}
