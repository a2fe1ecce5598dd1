/*
 * Shows a swipeable pager of remote images listed in a JSON "slide" array, which is fetched in the
 * background the first time the view is created. RequestJsonTask parses the array into prodSlide,
 * inflates one page per slide into mListViews and then sets MyPagerAdapter, which loads each
 * page's image when the pager instantiates that page. Tapping an image moves to the next page. On
 * the last page the MyHelper.getXpack value picks one of four actions: wrap to page 0, open a
 * download dialog, open an in-app web view or open a store page. currPage is kept by the
 * page-change listener and tells the floating button which slide's outbound "http" link to open.
 * The host activity is cast to the pager and native interfaces so that pListener and natInterface
 * can call back into it.
 */
package ben.ten.jos.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import ben.ten.jos.DialogActivity;
import ben.ten.jos.R;
import ben.ten.jos.helper.Interfaces;
import ben.ten.jos.helper.JSONParser;
import ben.ten.jos.helper.MyHelper;
import ben.ten.jos.helper.Passer;
import ben.ten.jos.util.FixedSpeedScroller;
import ben.ten.jos.util.ProductSlide;
import ben.ten.jos.util.ViewPagerTransformer;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.thefinestartist.finestwebview.FinestWebView;
import com.thefinestartist.finestwebview.listeners.WebViewListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentImage extends Fragment implements Interfaces.dialogInterface {

    public static final String ARG_ITEM_ID = "image_fragment";
    private Interfaces.MyPagerListener pListener;
    private Interfaces.nativeInterface natInterface;
    private ViewPager mViewPager;
    private FloatingActionButton fab;
    private CircleIndicator indicator;
    private Activity act;
    private DisplayImageOptions options;
    private ImageLoadingListener imageListener;
    private List<ProductSlide> prodSlide;
    /**
     * isPause is set in onPause and cleared in onResume, and reqBackPress reads it to skip moving
     * the pager while paused.
     */
    private boolean isIndicator, isPause;
    /**
     * Download URL handed to DialogActivity through Passer; it is set from the Xpack "#dlink"
     * value or from a download started in the web view.
     */
    String dlUrl;
    boolean isLoading;
    /**
     * One inflated page per slide, in the same order as prodSlide, so index i in either list
     * refers to the same slide; the adapter count is this list's size.
     */
    private List<View> mListViews;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
    }

    @Override
    public void onPause() {
        isPause = true;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (prodSlide != null && prodSlide.size()>0) {prodSlide.clear();}
        if (mListViews.size()>0) {mListViews.clear();}
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts sit in one try, so if the first cast fails the second is skipped and both
        // listeners stay unset.
        try {
            pListener = (Interfaces.MyPagerListener) context;
            natInterface = (Interfaces.nativeInterface) context;
        } catch (ClassCastException e) {}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = getActivity();

        // Failed loads show the error drawable and empty URIs show the empty drawable; memory and
        // disk caching let a page rebuilt by the adapter show its image again without another
        // download.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ic_error)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // One listener instance serves every page, so the per-URI fade-in bookkeeping is shared
        // across pages.
        imageListener = new ImageDisplayListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setImageResource(R.drawable.ic_play);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button acts only when no load is flagged, slides exist and the current
                // slide's outbound link starts with "http".
                if (!isLoading) {
                    if (prodSlide != null && prodSlide.size() > 0) {
                        String outUrl = prodSlide.get(currPage).getUrl_out();
                        if (outUrl.startsWith("http")) {showWebView(outUrl);}
                    }
                }
            }
        });

        isIndicator = getResources().getBoolean(R.bool.indicator);
        if (isIndicator) {
            indicator = (CircleIndicator) view.findViewById(R.id.indicator);
            // The -1 arguments are passed for the first three settings, and the same drawable is
            // used for both indicator states.
            indicator.configureIndicator(-1,-1,-1, 0, 0, R.drawable.indicator, R.drawable.indicator);
        }

        if (isIndicator) {indicator = (CircleIndicator) view.findViewById(R.id.indicator);}

        mViewPager = (ViewPager) view.findViewById(R.id.vPager);

        ViewPagerTransformer.TransformType transformType = null;
        // Only FLOW, DEPTH, ZOOM or SLIDE_OVER, matched case-insensitively, select a transformer;
        // any other value becomes "X", so no page transformer is set and the default slide is
        // used.
        String anim = getResources().getString(R.string.anim);
        if (anim.equalsIgnoreCase("FLOW")) {transformType = ViewPagerTransformer.TransformType.FLOW;}
        else if (anim.equalsIgnoreCase("DEPTH")) {transformType = ViewPagerTransformer.TransformType.DEPTH;}
        else if (anim.equalsIgnoreCase("ZOOM")) {transformType = ViewPagerTransformer.TransformType.ZOOM;}
        else if (anim.equalsIgnoreCase("SLIDE_OVER")) {transformType = ViewPagerTransformer.TransformType.SLIDE_OVER;}
        else anim = "X";

        if (!anim.equalsIgnoreCase("X")) {mViewPager.setPageTransformer(true, new ViewPagerTransformer(transformType));}

        try {
            // Reflection swaps the pager's private mScroller for a FixedSpeedScroller using the
            // anim_speed resource, so animated page changes run at that duration; if the field
            // cannot be found or set, the stack trace is printed and the default scroller stays.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(getContext(), new DecelerateInterpolator(), getResources().getInteger(R.integer.anim_speed));
            mScroller.set(mViewPager, scroller);
        } catch (NoSuchFieldException e) {e.printStackTrace();}
        catch (IllegalAccessException e) {e.printStackTrace();}

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // currPage is updated before the button is shown or hidden, so a tap right after a
                // swipe opens the link of the new page.
                currPage = position;
                if (prodSlide.get(position).getUrl_out().startsWith("http")) {
                    fab.setVisibility(View.VISIBLE);
                } else {fab.setVisibility(View.GONE);}
                pListener.notifyPagerPageChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // The list starts empty on every view creation and is filled only after the JSON task
        // finishes.
        mListViews = new ArrayList<>();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fetch runs only while no slides are held; the request URL comes from
        // MyHelper.getHome with the app's package name.
        if (prodSlide == null) {
            RequestJsonTask task = new RequestJsonTask(act);
            task.execute(MyHelper.getHome(act.getPackageName()));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void addViewX() {
        // Inflated without a parent; the adapter attaches the page to the pager later.
        RelativeLayout rlView = (RelativeLayout) act.getLayoutInflater().inflate(R.layout.vp_image, null);
        mListViews.add(rlView);
    }

    private void makeToast(String msg) {
        Toast t = Toast.makeText(act, msg, Toast.LENGTH_LONG);
        t.show();
    }

    private void loadImage(int pos) {
        ImageView img = null;
        // If the page has several ImageView children, the last one found is used.
        View pageView = mListViews.get(pos);
        if (pageView instanceof RelativeLayout) {
            RelativeLayout parent = (RelativeLayout)pageView;
            int childcount = parent.getChildCount();
            for (int i=0;i<childcount;i++) {
                View v = parent.getChildAt(i);
                if (v instanceof ImageView) {img = (ImageView)v;}
            }
        }
        if (img != null) {
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {clickImageViewPager();}
            });
            // The slide's getHtml value is used as the image URI, and the shared listener fades it
            // in on first display.
            imageLoader.displayImage(prodSlide.get(pos).getHtml(), img, options, imageListener);
        }
    }

    public void clickImageViewPager() {
        if (prodSlide != null&&prodSlide.size()>0) {
            // Example with 5 slides: a tap on item 2 animates to item 3, while a tap on item 4
            // (the last) runs the Xpack branch below.
            if (mViewPager.getCurrentItem() == prodSlide.size() - 1) {
                // "X" wraps back to the first page without animation; a value with none of the
                // three suffixes does nothing.
                if (MyHelper.getXpack().equalsIgnoreCase("X")) {
                    mViewPager.setCurrentItem(0, false);
                } else {
                    if (MyHelper.getXpack().toLowerCase().endsWith("#dlink")) {
                        // The suffix test lowercases the value, and replaceAll with "(?i)" removes
                        // every occurrence of the marker in any case, leaving the URL.
                        dlUrl = MyHelper.getXpack().replaceAll("(?i)#dlink", "");
                        // getNativePop 1, 2 or 3 asks the host through natInterface to load native
                        // content, which later calls back loadMyDialog; any other value opens the
                        // dialog directly without ads.
                        if (MyHelper.getNativePop() == 1) {natInterface.loadNatAdm();}
                        else if (MyHelper.getNativePop() == 2) {natInterface.loadNatFb();}
                        else if (MyHelper.getNativePop() == 3) {natInterface.loadNatStap();}
                        else {loadDialog();}

                    } else if (MyHelper.getXpack().toLowerCase().endsWith("#web")) {
                        String wUrl = MyHelper.getXpack().replaceAll("(?i)#web", "");
                        showWebView(wUrl);
                    } else if (MyHelper.getXpack().toLowerCase().endsWith("#pack")) {
                        String mPack = MyHelper.getXpack().replaceAll("(?i)#pack", "");
                        try {
                            // The market: URI is tried first; if starting it throws, for example
                            // when no app handles it, the https store page is opened instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mPack)));
                        } catch (Exception ex) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mPack)));
                        }
                    }
                }
            } else {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            }
        }
    }

    @Override
        public void loadMyDialog(boolean isAdm, boolean isFB, boolean isStap, NativeExpressAdView admNatX, NativeAd fbNatX, StartAppNativeAd stapNatX) {
            // Passer is written before the activity starts because DialogActivity takes its ad
            // flags, ad views and download URL from there.
            Passer.setAdm(isAdm);
            Passer.setFb(isFB);
            Passer.setStap(isStap);
            Passer.setAdmNatX(admNatX);
            Passer.setFbNatX(fbNatX);
            Passer.setStapNatX(stapNatX);
            Passer.setUrl(dlUrl);
            startActivity(new Intent(act, DialogActivity.class));
        }

    private void loadDialog() {
        // Only the three flags and the URL are written; the ad view values in Passer are left as
        // they were.
        Passer.setAdm(false);
        Passer.setFb(false);
        Passer.setStap(false);
        Passer.setUrl(dlUrl);
        startActivity(new Intent(act, DialogActivity.class));
    }

    public int reqBackPress() {
        // 1 = on first page, 2 = on a middle page, 0 = on last page or nothing loaded
        int backCode = 0;
        if (prodSlide != null&&prodSlide.size()>0&&mListViews.size()>0&&mViewPager!=null) {
            // Example with 3 slides: item 1 returns 2; item 2 returns 0 and jumps to item 0 unless
            // paused. With a single slide, item 0 returns 1 because the first check wins.
            if (mViewPager.getCurrentItem()==0) {backCode=1;}
            else if (mViewPager.getCurrentItem()>0&&mViewPager.getCurrentItem()<prodSlide.size()-1) {backCode=2;}
            else if (mViewPager.getCurrentItem()==prodSlide.size()-1) {if (!isPause) {mViewPager.setCurrentItem(0, false);} backCode=0;}
        }
        return backCode;
    }

    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are removed from the container but stay in mListViews, so instantiateItem can
            // add the same view again.
            container.removeView(mListViews.get(position));
        }
        @Override
        public int getCount() {
            return mListViews.size();
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The image is loaded each time a page is instantiated, so a page rebuilt after
            // destroyItem shows its image again, usually from the cache.
            loadImage(position);
            container.addView(mListViews.get(position));
            return mListViews.get(position);
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {return view == object;}
    }

    private static class ImageDisplayListener extends SimpleImageLoadingListener {
        /**
         * Static and synchronized, so this list lives as long as the process and is shared by
         * every fragment instance; each image fades in only on its first display, and the list
         * gains one entry per distinct URI.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                // The cast holds because loadImage passes only ImageView targets.
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    private class RequestJsonTask extends AsyncTask<String, Integer, List<ProductSlide>> {

        /**
         * A weak reference keeps the task from holding the activity alive; onPostExecute does
         * nothing once the activity is gone or finishing.
         */
        private final WeakReference<Activity> activityWeakRef;
        /**
         * Set on the background thread and read in onPostExecute, which runs after doInBackground
         * returns.
         */
        Throwable error;

        public RequestJsonTask(Activity context) {
            activityWeakRef = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<ProductSlide> doInBackground(String... urls) {
            List<ProductSlide> products = null;
            try {
                // Any parse or network exception is kept in error for onPostExecute. A null or
                // empty result leaves the pager without an adapter.
                JSONObject jsonObject = JSONParser.getJSONObject(urls[0], null);
                if (jsonObject != null) {
                    JSONArray jsonData = jsonObject.getJSONArray("slide");
                    if (jsonData.length() > 0) {products = JSONParser.getHome(jsonData);}
                }
            } catch (Exception e) {error = e; e.printStackTrace();}
            return products;
        }

        @Override
        protected void onPostExecute(List<ProductSlide> result) {
            super.onPostExecute(result);
            Activity activity = activityWeakRef != null ? activityWeakRef.get() : null;
            if (activity != null) {
                if (!activity.isFinishing()) {
                    // An IOException shows the time-out message and any other error shows the
                    // generic one; with no error the result is used, and a null or empty result
                    // shows nothing.
                    if (error != null && error instanceof IOException) {
                        String message = getResources().getString(R.string.time_out);
                        makeToast(message);
                    } else if (error != null) {
                        String message = getResources().getString(R.string.error_occured);
                        makeToast(message);
                    } else {
                        prodSlide = result;
                        if (prodSlide != null && prodSlide.size() > 0) {
                            // Pages are added before the adapter is set so that getCount already
                            // matches the slide count.
                            for (int i=0; i<prodSlide.size();i++) {addViewX();}
                            // onPageSelected is not called for the initial page, so the button is
                            // set here for slide 0.
                            if (prodSlide.get(0).getUrl_out().startsWith("http")) {
                                fab.setVisibility(View.VISIBLE);
                            } else {fab.setVisibility(View.GONE);}
                            MyPagerAdapter myAdapter = new MyPagerAdapter();
                            mViewPager.setAdapter(myAdapter);
                            // The indicator is bound after the adapter is set because it reads the
                            // adapter's page count.
                            if (isIndicator) {indicator.setViewPager(mViewPager);}
                        }
                    }
                }
            }
        }
    }

    /**
     * Index of the selected page; it starts at 0 to match the pager's first item.
     */
    int currPage = 0;
    /**
     * Last URL reported as finished, so the host is notified once for each new URL rather than on
     * every reload.
     */
    String tmpUrl = "";

    private void showWebView(String wUrl) {
        // JavaScript is enabled, the title stays fixed to the app name, the URL is hidden, and
        // only the refresh and find menu items are shown.
        new FinestWebView.Builder(act)
                .titleDefault(act.getResources().getString(R.string.app_name))
                .webViewJavaScriptEnabled(true)
                .updateTitleFromHtml(false)
                .showUrl(false)
                .showMenuRefresh(true)
                .stringResRefresh(R.string.Refresh)
                .showMenuFind(true)
                .stringResFind(R.string.Find)
                .showMenuShareVia(false)
                .showMenuOpenWith(false)
                .showMenuCopyLink(false)
                .setWebViewListener(new WebViewListener() {
                    @Override
                    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                        // A download in the web view follows the same getNativePop choice as the
                        // "#dlink" tap, using the URL being downloaded.
                        dlUrl = url;
                        if (MyHelper.getNativePop() == 1) {natInterface.loadNatAdm();}
                        else if (MyHelper.getNativePop() == 2) {natInterface.loadNatFb();}
                        else if (MyHelper.getNativePop() == 3) {natInterface.loadNatStap();}
                        else {loadDialog();}
                    }
                    @Override
                    public void onPageFinished(String url) {
                        super.onPageFinished(url);
                        // The comparison ignores case, so finishing the same URL again does not
                        // notify the host.
                        if (!tmpUrl.equalsIgnoreCase(url)) {
                            tmpUrl = url;
                            pListener.notifyPagerPageChanged();
                        }
                    }
                })
                .show(wUrl);
    }
}
