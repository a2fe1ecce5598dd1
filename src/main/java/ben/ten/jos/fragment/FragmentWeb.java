/*
 * Shows a swipeable set of HTML slides. It downloads a slide list from the home address that
 * MyHelper builds from the package name, creates one page view per slide and sets up a ViewPager
 * over them. Each slide's HTML is fetched when the pager creates its page, and the result is
 * cached by URL in mListContent so a page can be rebuilt without fetching it again. The WebView on
 * each page follows the fragment's pause, resume and destroy events, and the pager's page changes.
 * Link clicks tagged "#app" or "#out" open an in-app browser, the store or a download dialog,
 * which may show a native ad first. The isLoading flag, shared by the tasks and the refresh
 * button, stops a second load while one is running.
 */
package ben.ten.jos.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ben.ten.jos.DialogActivity;
import ben.ten.jos.R;
import ben.ten.jos.helper.Interfaces;
import ben.ten.jos.helper.JSONParser;
import ben.ten.jos.helper.MyHelper;
import ben.ten.jos.helper.MyParser;
import ben.ten.jos.helper.Passer;
import ben.ten.jos.util.ProductSlide;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.hkm.ezwebview.Util.Fx9C;
import com.hkm.ezwebview.webviewclients.HClient;
import com.hkm.ezwebview.webviewleakfix.NonLeakingWebView;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.thefinestartist.finestwebview.FinestWebView;
import com.thefinestartist.finestwebview.listeners.WebViewListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host activity must implement MyPagerListener and nativeInterface, because page changes, ad
 * loading and loadMyDialog callbacks all go through it.
 */
public class FragmentWeb extends Fragment implements Interfaces.OListener, Interfaces.dialogInterface {

    public static final String ARG_ITEM_ID = "web_fragment";
    /**
     * isIndicator comes from a boolean resource and decides whether the circle indicator is used.
     * isPause is true between onPause and onResume, and reqBackPress reads it.
     */
    private boolean isIndicator, isPause;
    /**
     * True while the slide list or a page's HTML is loading. The refresh button does nothing while
     * it is set.
     */
    boolean isLoading;
    private FloatingActionButton fab;
    private String waitText;
    /**
     * Download URL, set by the "#dlink" link handler or by a browser download, and read later by
     * loadDialog or loadMyDialog.
     */
    String dlUrl;

    private List<ProductSlide> prodSlide;
    /**
     * One inflated page per slide, at the same index as in prodSlide. Pages stay in this list
     * after the pager removes them, so they can be reused.
     */
    private List<View> mListViews;
    /**
     * Cache of fetched HTML keyed by slide URL. Entries are only added, and are never removed
     * while the fragment lives.
     */
    private List<Content> mListContent;

    private ViewPager mViewPager;
    private CircleIndicator indicator;
    private Interfaces.MyPagerListener pListener;
    private Interfaces.nativeInterface natInterface;

    private TextView txt;
    private Activity act;
    /**
     * curPos and prevPos track the selected pager page. pageStat counts idle scroll events at
     * either end of the pager to decide when to wrap around.
     */
    int pageStat = 1, prevPos = 0, curPos = 0;
    /**
     * URL of the last page the in-app browser finished, so that repeated finish events for the
     * same URL notify the pager listener once.
     */
    String tmpUrl = "";

    /**
     * Resumes only the WebView on the current page; other pages stay paused.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mListViews.size() > 0) {
            View pageView = mListViews.get(curPos);

            if (pageView instanceof RelativeLayout) {
                RelativeLayout parent = (RelativeLayout) pageView;
                int childcount = parent.getChildCount();

                for (int i = 0; i < childcount; i++) {
                    View child = parent.getChildAt(i);
                    if (child instanceof NonLeakingWebView) {
                        ((NonLeakingWebView) child).onResume();
                    }
                }
            }
        }
        isPause = false;
    }

    /**
     * Marks the fragment as paused, then pauses the WebView of the current page before the
     * superclass call.
     */
    @Override
    public void onPause() {
        isPause = true;
        if (mListViews.size() > 0) {
            View pageView = mListViews.get(curPos);

            if (pageView instanceof RelativeLayout) {
                RelativeLayout parent = (RelativeLayout) pageView;
                int childcount = parent.getChildCount();

                for (int i = 0; i < childcount; i++) {
                    View child = parent.getChildAt(i);
                    if (child instanceof NonLeakingWebView) {
                        ((NonLeakingWebView) child).onPause();
                    }
                }
            }
        }
        super.onPause();
    }

    /**
     * Tears down every page, not only the current one. Each WebView found directly inside a page
     * layout is cleared and destroyed, then the page list is emptied.
     */
    @Override
    public void onDestroy() {

        if (prodSlide != null && prodSlide.size() > 0) {
            prodSlide.clear();
        }

        if (mListViews.size() > 0) {
            for (int pageIndex = 0; pageIndex < mListViews.size(); pageIndex++) {
                View pageView = mListViews.get(pageIndex);

                if (pageView instanceof RelativeLayout) {
                    RelativeLayout parent = (RelativeLayout) pageView;
                    int childcount = parent.getChildCount();

                    for (int i = 0; i < childcount; i++) {
                        View child = parent.getChildAt(i);
                        // Loading a blank page first replaces the content that was showing, so it
                        // stops before the view is destroyed.
                        if (child instanceof NonLeakingWebView) {
                            ((NonLeakingWebView) child).loadUrl("about:blank");
                            ((NonLeakingWebView) child).destroy();
                        }
                    }
                }
            }
            mListViews.clear();
        }

        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // If the context does not implement both interfaces, the cast exception is swallowed and
        // the listeners keep whatever they held before, null on first attach.
        try {
            pListener = (Interfaces.MyPagerListener) context;
            natInterface = (Interfaces.nativeInterface) context;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = getActivity();
        // Keeps the activity for inflating pages, starting tasks and showing toasts in the
        // callbacks below.
        isIndicator = getResources().getBoolean(R.bool.indicator);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        isLoading = true;
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setImageResource(R.drawable.ic_refresh);
        // Refresh button. It does nothing while loading; otherwise it reloads the whole slide list
        // if none is held, or only the current page.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isLoading) {
                    // A null list means the first fetch failed, and an empty list means the server
                    // sent no slides. Both cases fetch the list again.
                    if (prodSlide == null || prodSlide != null && prodSlide.size() == 0) {
                        RequestJsonTask task = new RequestJsonTask(act);
                        task.execute(MyHelper.getHome(act.getPackageName()));
                    } else {
                        loadPage(curPos);
                    }
                }
            }
        });

        txt = (TextView) view.findViewById(R.id.txtLoad);
        waitText = act.getResources().getString(R.string.wait);
        if (isIndicator) {
            indicator = (CircleIndicator) view.findViewById(R.id.indicator);
            indicator.configureIndicator(-1, -1, -1, 0, 0, R.drawable.indicator, R.drawable.indicator);

        }

        mViewPager = (ViewPager) view.findViewById(R.id.vPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Saves the old position before changing it, then pauses the WebView on the page being
            // left and resumes the one on the page now shown.
            @Override
            public void onPageSelected(int position) {
                prevPos = curPos;
                curPos = position;
                if (prevPos != curPos) {
                    pListener.notifyPagerPageChanged();
                    if (mListViews.size() > 0) {
                        View pageView = mListViews.get(prevPos);

                        if (pageView instanceof RelativeLayout) {
                            RelativeLayout parent = (RelativeLayout) pageView;
                            int childcount = parent.getChildCount();

                            for (int i = 0; i < childcount; i++) {
                                View child = parent.getChildAt(i);
                                if (child instanceof NonLeakingWebView) {
                                    ((NonLeakingWebView) child).onPause();
                                }
                            }
                        }

                        View pageView2 = mListViews.get(curPos);

                        if (pageView2 instanceof RelativeLayout) {
                            RelativeLayout parent = (RelativeLayout) pageView2;
                            int childcount = parent.getChildCount();

                            for (int i = 0; i < childcount; i++) {
                                View child = parent.getChildAt(i);
                                if (child instanceof NonLeakingWebView) {
                                    ((NonLeakingWebView) child).onResume();
                                }
                            }
                        }
                    }
                }
            }

            // Wraps around at the ends. Moving through a middle page resets pageStat to 0, so
            // arriving at an end page raises it only to 1. A further swipe attempt at that end
            // raises it to 2, which jumps without animation to the other end and sets it back to
            // 1. With 5 slides: going from 3 to 4 gives pageStat 1, and swiping again at 4 gives
            // 2, which jumps to 0. Because pageStat starts at 1, the first swipe attempt at page 0
            // jumps straight to the last page.
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (curPos == prodSlide.size() - 1 || curPos == 0) {
                        pageStat += 1;
                        if (pageStat >= 2) {
                            mViewPager.setCurrentItem(curPos == 0 ? prodSlide.size() - 1 : 0, false);
                            pageStat = 1;
                        }
                    } else {
                        pageStat = 0;
                    }
                }
            }
        });

        // The lists are created here, so onResume, onPause and the pager callbacks rely on
        // onCreateView having run.
        mListViews = new ArrayList<>();
        mListContent = new ArrayList<>();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fetches only when no slide list is held. A failed fetch leaves prodSlide null, so the
        // refresh button can retry.
        if (prodSlide == null) {
            RequestJsonTask task = new RequestJsonTask(act);
            task.execute(MyHelper.getHome(act.getPackageName()));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Adapter over the prebuilt page views. Each view is also its own key object, which is why
     * isViewFromObject compares identity.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page from the pager but keeps it in mListViews, so instantiateItem can
            // attach the same view again.
            container.removeView(mListViews.get(position));
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Content is loaded every time the pager creates a page. When the page's URL is
            // already in mListContent, that cache keeps this from starting a new download.
            loadPage(position);
            container.addView(mListViews.get(position));
            return (mListViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Inflated with no parent, so the adapter can attach it later. Called once per slide, which
     * keeps the indexes of mListViews and prodSlide in step.
     */
    private void addViewX() {
        RelativeLayout rlView = (RelativeLayout) act.getLayoutInflater().inflate(R.layout.vp_web, null);
        mListViews.add(rlView);
    }

    @Override
    public void showView() {
        fab.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideView() {
        fab.setVisibility(View.GONE);
    }

    /**
     * Case-insensitive linear search; the first matching entry wins. When the URL is absent, the
     * result has stat false and null content.
     */
    private MyResultContent isInList(String cUrl) {
        boolean inList = false;
        String cont = null;

        if (mListContent.size() > 0) {
            for (int i = 0; i < mListContent.size(); i++) {
                if (mListContent.get(i).getcUrl().equalsIgnoreCase(cUrl)) {
                    inList = true;
                    cont = mListContent.get(i).getContent();
                    break;
                }
            }
        }
        return new MyResultContent(inList, cont);
    }

    /**
     * One cached pair of a slide URL and its downloaded HTML.
     */
    private class Content {
        private String cUrl, content;

        private Content(String cUrl, String content) {
            this.cUrl = cUrl;
            this.content = content;
        }

        private String getcUrl() {
            return cUrl;
        }

        private String getContent() {
            return content;
        }
    }

    /**
     * Result of a cache lookup: whether the URL was found, and its HTML if so.
     */
    private final class MyResultContent {
        private final boolean stat;
        private final String cont;

        public MyResultContent(boolean stat, String cont) {
            this.stat = stat;
            this.cont = cont;
        }

        public boolean getStat() {
            return stat;
        }

        public String getMyContent() {
            return cont;
        }
    }

    private void makeToast(String msg) {
        Toast.makeText(act, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Fills page pos. It finds the page's WebView, progress bar and status text, shows the wait
     * text, then renders cached HTML at once or starts a download.
     */
    private void loadPage(int pos) {
        isLoading = true;

        RelativeLayout parent = null;
        NonLeakingWebView block = null;
        CircleProgressBar betterCircleBar = null;
        TextView txt2 = null;

        View pageView = mListViews.get(pos);

        if (pageView instanceof RelativeLayout) {
            parent = (RelativeLayout) pageView;
            int childcount = parent.getChildCount();

            // Scans only the direct children of the page. If a type appears more than once, the
            // last child of that type is used.
            for (int i = 0; i < childcount; i++) {
                View child = parent.getChildAt(i);
                if (child instanceof NonLeakingWebView) {
                    block = (NonLeakingWebView) child;
                } else if (child instanceof CircleProgressBar) {
                    betterCircleBar = (CircleProgressBar) child;
                } else if (child instanceof TextView) {
                    txt2 = (TextView) child;
                }
            }
        }

        // Nothing is loaded unless all three views are found. In that case isLoading stays true.
        if (block != null && betterCircleBar != null && txt2 != null) {
            txt2.setText(waitText);
            String sUrl = prodSlide.get(pos).getHtml();

            // When cached, the page is rendered synchronously and isLoading is cleared here.
            // Otherwise RequestHTMLTask clears it when it finishes.
            MyResultContent cached = isInList(sUrl);
            if (cached.getStat()) {
                setupContent(cached.getMyContent(), parent, block, prodSlide.get(pos).getVid(), betterCircleBar);
                isLoading = false;
            } else {
                RequestHTMLTask htmlTask = new RequestHTMLTask(act, parent, block, prodSlide.get(pos).getVid(), betterCircleBar, txt2);
                htmlTask.execute(sUrl);
            }

        }
    }

    // Main async task: loads the slide list
    private class RequestJsonTask extends AsyncTask<String, Integer, List<ProductSlide>> {

        /**
         * Holds the activity weakly, so that a pending task does not keep it in memory.
         * onPostExecute checks that the activity is not finishing before touching views.
         */
        private final WeakReference<Activity> activityWeakRef;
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
            // Any failure in fetching or parsing is logged and kept in error. An empty "slide"
            // array gives a null result.
            isLoading = true;
            List<ProductSlide> products = null;
            try {
                JSONObject jsonObject = JSONParser.getJSONObject(urls[0], null);

                if (jsonObject != null) {
                    JSONArray jsonData = jsonObject.getJSONArray("slide");

                    if (jsonData.length() > 0) {
                        products = JSONParser.getHome(jsonData);
                    }
                }
            } catch (Exception e) {
                error = e;
                e.printStackTrace();
            }
            return products;
        }

        /**
         * On IOException it shows the timeout text; on any other error it shows the generic error
         * text, both with a hint to reload. On success it builds the pages and the adapter.
         */
        @Override
        protected void onPostExecute(List<ProductSlide> result) {
            super.onPostExecute(result);
            if (activityWeakRef != null && !activityWeakRef.get().isFinishing()) {
                if (error != null && error instanceof IOException) {
                    isLoading = false;
                    String message = getResources().getString(R.string.time_out);
                    txt.setText(message + "\nPress reload button to try again");
                    makeToast(message);
                } else if (error != null) {
                    isLoading = false;
                    String message = getResources().getString(R.string.error_occured);
                    txt.setText(message + "\nPress reload button to try again");
                    makeToast(message);
                } else {
                    txt.setText("");
                    // Stored even when null or empty, so a later refresh sees that a new fetch is
                    // needed.
                    prodSlide = result;
                    if (prodSlide != null && prodSlide.size() > 0) {

                        // One empty page per slide is created before the adapter is set, because
                        // getCount reads mListViews.size().
                        for (int i = 0; i < prodSlide.size(); i++) {
                            addViewX();
                        }

                        // Setting the adapter makes the pager create its first pages, and that
                        // calls loadPage. So isLoading is left true here and cleared by the page
                        // loads.
                        MyPagerAdapter myAdapter = new MyPagerAdapter();
                        mViewPager.setAdapter(myAdapter);

                        if (isIndicator) {
                            indicator.setViewPager(mViewPager);
                        }
                    } else {
                        // No slides arrived, so loading ends here and the refresh button works
                        // again.
                        isLoading = false;
                    }
                }
            }
        }
    }

    //HTML ASYNC THREAD
    private class RequestHTMLTask extends AsyncTask<String, Integer, String> {

        /**
         * Saved in the background step so that onPostExecute can use it as the cache key.
         */
        private String sUrl;
        private final WeakReference<Activity> activityWeakRef;
        private RelativeLayout framer;
        private NonLeakingWebView block;
        private boolean mVid;
        private CircleProgressBar betterCircleBar;
        private TextView txt2;


        Throwable error;

        /**
         * Receives the views of one page, so the result goes into that page even if the user has
         * moved to another one meanwhile.
         */
        public RequestHTMLTask(Activity context, RelativeLayout framer, NonLeakingWebView block, boolean mVid, CircleProgressBar betterCircleBar, TextView txt2) {
            activityWeakRef = new WeakReference<>(context);
            this.framer = framer;
            this.block = block;
            this.mVid = mVid;
            this.betterCircleBar = betterCircleBar;
            this.txt2 = txt2;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Sets the fragment-wide status text, not the page's own text view.
            txt.setText(waitText);
        }

        @Override
        protected String doInBackground(String... urls) {
            String content = null;

            try {
                sUrl = urls[0];
                content = MyParser.getHTML(sUrl, null);
            } catch (Exception e) {
                error = e;
            }
            return content;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (activityWeakRef != null && !activityWeakRef.get().isFinishing()) {
                if (error != null && error instanceof IOException) {
                    String message = act.getResources().getString(R.string.time_out);
                    txt2.setText(message + "\nPress reload button to try again");
                } else if (error != null) {
                    String message = act.getResources().getString(R.string.error_occured);
                    txt2.setText(message + "\nPress reload button to try again");
                } else {

                    if (result != null) {
                        mListContent.add(new Content(sUrl, result));
                        setupContent(result, framer, block, mVid, betterCircleBar);
                    }
                }
            }
            // Cleared in every case, including when the activity is finishing, so the refresh
            // button cannot stay blocked.
            isLoading = false;
        }
    }

    /**
     * Hands the HTML to Fx9C for display in the page's WebView, with a link handler and a runnable
     * that fades out the progress bar. Any exception during setup is printed and ignored.
     */
    private void setupContent(String content, RelativeLayout framer, NonLeakingWebView block, boolean mVid, final CircleProgressBar betterCircleBar) {

        try {
            Fx9C.setup_content_block_wb(this, framer, block, content, mVid,
                    new HClient.Callback() {
                        @Override
                        public void retrieveCookie(String cookie_string) {

                        }

                        // Returns true when the link was handled here, and false to leave it to
                        // the default logic.
                        @Override
                        public boolean overridedefaultlogic(String url, Activity activity) {
                            boolean handled = true;

                            // The suffix test is case-sensitive. replace strips every "#app" in
                            // the URL, so ".../a#app" opens ".../a" in the in-app browser.
                            if (url.endsWith("#app")) {
                                String s = url.replace("#app", "");
                                showWebView(s);
                            } else if (url.endsWith("#out")) {
                                // For "#out", the action depends on MyHelper.getXpack(), not on
                                // the clicked URL. Its suffix is matched without regard to case,
                                // and the same case-insensitive pattern is removed from it.
                                if (MyHelper.getXpack().toLowerCase().endsWith("#dlink")) {
                                    // Download Link
                                    dlUrl = MyHelper.getXpack().replaceAll("(?i)#dlink", "");

                                    // Native ad choice: 1, 2 and 3 ask the host to load the
                                    // matching ad, and the host is then expected to call
                                    // loadMyDialog. Any other value opens the dialog directly
                                    // without an ad.
                                    if (MyHelper.getNativePop() == 1) {
                                        natInterface.loadNatAdm();
                                    } else if (MyHelper.getNativePop() == 2) {
                                        natInterface.loadNatFb();
                                    } else if (MyHelper.getNativePop() == 3) {
                                        natInterface.loadNatStap();
                                    } else {
                                        loadDialog();
                                    }
                                } else if (MyHelper.getXpack().toLowerCase().endsWith("#web")) {
                                    // Web View
                                    String wUrl = MyHelper.getXpack().replaceAll("(?i)#web", "");
                                    showWebView(wUrl);
                                } else if (MyHelper.getXpack().toLowerCase().endsWith("#pack")) {
                                    // Package
                                    String mPack = MyHelper.getXpack().replaceAll("(?i)#pack", "");
                                    // Tries the store app's market URI first. If starting it
                                    // throws, the same package is opened through the Play Store
                                    // web address.
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mPack)));
                                    } catch (Exception e) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mPack)));
                                    }
                                } else {
                                    // A "#out" link with an unknown getXpack suffix falls through
                                    // to default handling.
                                    handled = false;
                                }
                            } else {
                                handled = false;
                            }
                            return handled;
                        }
                    },
                    new Runnable() {
                        // Fades the progress bar to transparent, then removes it from layout once
                        // the fade ends.
                        @Override
                        public void run() {
                            ViewCompat.animate(betterCircleBar).alpha(0).withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    betterCircleBar.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
            );

        } catch (Exception e) {
            // Setup failures are only logged, so the page keeps its progress bar and wait text.
            e.printStackTrace();
        }
    }

    /**
     * Tells the host how to treat Back. It returns 1 on the first page, 2 on a middle page, and 0
     * on the last page or when nothing is loaded. With 5 slides, items 1 to 3 give 2, and item 4
     * gives 0 and also jumps to item 0 unless the fragment is paused.
     */
    public int reqBackPress() {
        int backCode = 0;

        if (prodSlide != null && prodSlide.size() > 0 && mListViews.size() > 0 && mViewPager != null) {
            if (mViewPager.getCurrentItem() == 0) {
                backCode = 1;
            } else if (mViewPager.getCurrentItem() > 0 && mViewPager.getCurrentItem() < prodSlide.size() - 1) {
                backCode = 2;
            } else if (mViewPager.getCurrentItem() == prodSlide.size() - 1) {
                // The jump is skipped while paused, so the pager is not moved while the fragment
                // is in the background.
                if (!isPause) {
                    mViewPager.setCurrentItem(0, false);
                }
                backCode = 0;
            }
        }
        return backCode;
    }

    /**
     * Callback from the host once a native ad is ready. It passes the ad flags, the ad views and
     * the pending dlUrl through Passer, then opens DialogActivity.
     */
    @Override
    public void loadMyDialog(boolean isAdm, boolean isFB, boolean isStap, NativeExpressAdView admNatX, NativeAd fbNatX, StartAppNativeAd stapNatX) {
        Passer.setAdm(isAdm);
        Passer.setFb(isFB);
        Passer.setStap(isStap);
        Passer.setAdmNatX(admNatX);
        Passer.setFbNatX(fbNatX);
        Passer.setStapNatX(stapNatX);
        Passer.setUrl(dlUrl);

        startActivity(new Intent(act, DialogActivity.class));
    }

    /**
     * Dialog path with no ad: all ad flags are false and only the URL is passed. The ad view
     * setters are not called, so Passer keeps any ad views set earlier.
     */
    private void loadDialog() {
        Passer.setAdm(false);
        Passer.setFb(false);
        Passer.setStap(false);
        Passer.setUrl(dlUrl);

        startActivity(new Intent(act, DialogActivity.class));
    }

    /**
     * Opens wUrl in a FinestWebView with JavaScript on, the URL bar hidden, and only refresh and
     * find in the menu.
     */
    private void showWebView(String wUrl) {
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
                    // Downloads started in the browser take the same route as "#dlink" links: the
                    // URL becomes dlUrl, then either a native ad is loaded or the dialog opens.
                    @Override
                    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                        dlUrl = url;

                        if (MyHelper.getNativePop() == 1) {
                            natInterface.loadNatAdm();
                        } else if (MyHelper.getNativePop() == 2) {
                            natInterface.loadNatFb();
                        } else if (MyHelper.getNativePop() == 3) {
                            natInterface.loadNatStap();
                        } else {
                            loadDialog();
                        }
                    }

                    // Notifies the pager listener only when the finished URL differs, ignoring
                    // case, from the last one. Since tmpUrl starts empty, the first page always
                    // notifies.
                    @Override
                    public void onPageFinished(String url) {
                        super.onPageFinished(url);
                        if (!tmpUrl.equalsIgnoreCase(url)) {
                            tmpUrl = url;
                            pListener.notifyPagerPageChanged();
                        }
                    }
                })
                .show(wUrl);
    }
}
