/*
 * Holds one process-wide set of onboarding pages, built from the "Item" children of an XML config
 * node and filtered by platform, form factor and the page ids already stored as viewed. The node
 * comes either from an HTTP fetch run on an io thread or synchronously from ConfigLoader. init or
 * initFromConfigFile must run before getInstance returns anything but null. Only the first of
 * these calls builds the instance and loads pages; every call overwrites the mode flag and action
 * factory. Viewed ids persist as one comma-joined string in a private SharedPreferences file, and
 * a separate file holds a boolean location opt-in.
 */
package com.belravel.common.android.onboarding;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OnboardingConfig {
    private static final String TAG = OnboardingConfig.class.getSimpleName();
    /**
     * Stays null until the first init or initFromConfigFile call, so getInstance before that
     * returns null.
     */
    private static OnboardingConfig instance;

    /**
     * Pages offered to the user. In unacked mode this is the subset of mAllPages not yet viewed or
     * opted into; otherwise it holds the same pages as mAllPages.
     */
    private List<OnboardingPage> mOnboardingPages = new ArrayList<>();
    /**
     * Every page that passed the platform and form factor checks, whatever its viewed state;
     * hasPage searches this list.
     */
    private List<OnboardingPage> mAllPages = new ArrayList<>();

    /**
     * Set during loading when at least one offered page is not yet viewed (and, in unacked mode,
     * not opted into); markAllAsViewed clears it.
     */
    private boolean mHasOnboardingPagestoShow;
    /**
     * Snapshot of the offered page count taken at load time; getNumberOfPages reads the live list
     * size instead.
     */
    private int mTotalNumberOfPages;
    /**
     * Records the mode passed by the most recent init call, which can differ from the mode the
     * pages were loaded with.
     */
    private boolean mLoadOnlyUnackedPages;

    public boolean hasOnBoardingPagesToShow() {
        return mHasOnboardingPagestoShow;
    }

    public static OnboardingConfig getInstance() {
        return instance;
    }

    /**
     * Defaults loadOnlyUnackedPages to true, so already viewed or opted-in pages are left out.
     */
    public static void init(final Context context, boolean url_load, final String config_server_url, final OnboardingSettingsChecker checker, OnboardingPageActionFactory pageActionFactory) {
        OnboardingConfig.init(context, url_load, config_server_url, checker, pageActionFactory, true);
    }

    public static void init(final Context context, boolean url_load, final String config_server_url, final OnboardingSettingsChecker checker, OnboardingPageActionFactory pageActionFactory, boolean loadOnlyUnackedPages) {

        // Later calls find the instance already set and skip loading, so the config is fetched at
        // most once per process.
        if (instance == null) {
            instance = new OnboardingConfig();

            // With url_load false the instance stays empty: no pages, and hasOnBoardingPagesToShow
            // returns false.
            if (url_load) {
                Observable<Node> request = getOnboardingConfigNodeObservable(config_server_url);
                // The request runs on the io scheduler and pages load on the main thread, so the
                // instance exists and is empty until the response arrives.
                request.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Node>() {
                            @Override
                            public void call(Node config_node) {
                                // A null node means the request failed or returned a non-success
                                // status; the page lists stay empty.
                                if (config_node == null) {
                                    return;
                                }
                                loadOnBoardingPages(context, config_node, checker, loadOnlyUnackedPages);
                            }
                        });
            }
        }

        // Runs on every call, even when the instance already existed, so the last caller's flag
        // and factory win.
        instance.mLoadOnlyUnackedPages = loadOnlyUnackedPages;
        instance.mPageActionFactory = pageActionFactory;
    }

    public static void initFromConfigFile(final Context context, boolean load, String file_name, final OnboardingSettingsChecker checker, OnboardingPageActionFactory pageActionFactory, boolean loadOnlyUnackedPages) {
        if (instance == null) {
            instance = new OnboardingConfig();

            if (load) {
                // A null or empty name falls back to "onboarding". Loading here runs on the
                // calling thread, so pages are ready when this returns.
                String file_to_fetch = file_name != null && !TextUtils.isEmpty(file_name) ? file_name : "onboarding";
                Node config_node = ConfigLoader.retrieveConfig(file_to_fetch);
                loadOnBoardingPages(context, config_node, checker, loadOnlyUnackedPages);
            }
        }

        instance.mLoadOnlyUnackedPages = loadOnlyUnackedPages;
        instance.mPageActionFactory = pageActionFactory;
    }

    /**
     * Nothing is requested until subscribed; the URL is the server base plus "/Config/Onboarding",
     * for example "base" becomes "base/Config/Onboarding".
     */
    private static Observable<Node> getOnboardingConfigNodeObservable(final String config_server_url) {
        return Observable.fromCallable(new Callable<Node>() {
            @Override
            public Node call() throws Exception {
                final OkHttpClient httpClient = OkConnectionFactory.getOkHttpClient();

                Request request = new Request.Builder()
                        .url(config_server_url + "/Config/Onboarding")
                        .headers(Headers.of(ConnectionFactory.DEFAULT_HEADERS))
                        .build();

                try {
                    DLog.v("RxLoad", "Requesting: " + request.url().toString());
                    Response response = httpClient.newCall(request).execute();
                    // On success the body is parsed into a Node; if reading the body throws, an
                    // empty Node is returned instead, which yields no "Item" children and so no
                    // pages.
                    if (response.isSuccessful()) {
                        Node to_return;
                        try {
                            byte[] data = response.body().bytes();
                            to_return = NodeFactory.nodeFromBytes(data);
                        } catch (IOException e) {
                            to_return = new Node();
                        }

                        return to_return;
                    }
                    response.close();
                } catch (IOException iox) {
                    iox.printStackTrace();
                }

                // Reached on a non-success status or a transport IOException; the subscriber
                // ignores null.
                return null;

            }
        });

    }

    /**
     * Appends to the instance lists without clearing them. The index i passed to
     * OnboardingPage.create counts every "Item" child, including ones skipped by the filters.
     */
    private static void loadOnBoardingPages(final Context context, Node config_node, final OnboardingSettingsChecker checker, boolean loadOnlyUnackedPages) {
        ArrayList<Node> pages = config_node.getChildrenWithName("Item");
        List<String> viewed_pages = loadViewedPages(getSharedPreferences(context));
        instance.mHasOnboardingPagestoShow = false;

        // Config values are matched against "t" on tablets and "m" otherwise.
        String formFactor = BaseConfig.isTABLET ? "t" : "m";

        for (int i = 0; i < pages.size(); i++) {
            Node page_node = pages.get(i);
            // No Platforms attribute means the page is kept; otherwise the value must contain "A"
            // or "a" anywhere, so "iA" passes and "i" does not.
            if (!page_node.hasAttributeWithName("Platforms") || (page_node.hasAttributeWithName("Platforms") && (page_node.getAttributeWithName("Platforms").contains("A") || (page_node.getAttributeWithName("Platforms").contains("a"))))) {
                // FormFactors must equal the device code exactly, so a value such as "tm" matches
                // neither tablets nor phones.
                if (!page_node.hasAttributeWithName("FormFactors") || (page_node.hasAttributeWithName("FormFactors") && page_node.getAttributeWithName("FormFactors").equals(formFactor))) {
                    OnboardingPage page = OnboardingPage.create(page_node, i);
                    instance.mAllPages.add(page);
                    if (loadOnlyUnackedPages) {
                        // In unacked mode a page is left out when its id is stored as viewed or
                        // the checker reports its action as already opted in.
                        if (!(viewed_pages.contains(page.id) || checker.hasOptedIn(page.action))) {
                            instance.mOnboardingPages.add(page);
                            instance.mHasOnboardingPagestoShow = true;
                        }
                    } else {
                        //if we need to see all pages, still only show the onboarding screen if there's something that's not already acked
                        instance.mOnboardingPages.add(page);
                        if (!viewed_pages.contains(page.id)) {
                            instance.mHasOnboardingPagestoShow = true;
                        }
                    }
                }
                // Updated after every platform-passing item, so it ends at the final list size; it
                // stays 0 if no item passes the platform check.
                instance.mTotalNumberOfPages = instance.mOnboardingPages.size();
            }
        }
    }

    private static final String SHARED_PREFS_NAME = "OnboardingSharedPrefs";
    private static final String VIEWED_PAGES = "OnboardingConfig.VIEWED_PAGES";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns a fresh mutable ArrayList, so callers can append to it. A missing key gives an empty
     * list, and split drops trailing empty pieces.
     */
    private static List<String> loadViewedPages(SharedPreferences sharedPreferences) {

        String viewed = sharedPreferences.getString(VIEWED_PAGES, null);
        if (viewed != null) {
            String[] split = viewed.split(",");
            return new ArrayList<>(Arrays.asList(split));
        }

        return new ArrayList<>();
    }


    /**
     * Rewrites the stored string as the old ids plus this one, so stored "a,b" plus "c" becomes
     * "a,b,c". Repeated ids are stored again, and the in-memory lists and show flag are left
     * unchanged.
     */
    public void viewedPage(Context context, String id) {
        List<String> viewed = loadViewedPages(getSharedPreferences(context));
        StringBuilder sb = new StringBuilder();
        for (String item : viewed) {
            sb.append(item).append(",");
        }

        sb.append(id);

        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(VIEWED_PAGES, sb.toString());
        editor.apply();
    }


    /**
     * Adds the id of every offered page to the stored list, so ids already present end up stored
     * twice.
     */
    public void markAllAsViewed(Context context) {
        mHasOnboardingPagestoShow = false;
        List<String> viewed = loadViewedPages(getSharedPreferences(context));
        for (OnboardingPage page : mOnboardingPages) {
            viewed.add(page.id);
        }

        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(VIEWED_PAGES, TextUtils.join(",", viewed));
        editor.apply();
    }

    /**
     * Indexes the offered list; an index outside 0 to getNumberOfPages()-1 throws.
     */
    public OnboardingPage getPage(int page) {
        return mOnboardingPages.get(page);
    }

    public int getTotalNumberOfPages() {
        return mTotalNumberOfPages;
    }

    public int getNumberOfPages(){
        return mOnboardingPages.size();
    }

    private OnboardingPageActionFactory mPageActionFactory;

    public OnboardingPageActionFactory getPageActionFactory() {
        return mPageActionFactory;
    }

    /**
     * Reads the preferences fresh, so ids recorded by viewedPage since loading count. Returns null
     * when every offered page is viewed or none were loaded.
     */
    public OnboardingPage getFirstNonViewedPage(Context context) {
        List<String> viewed = loadViewedPages(getSharedPreferences(context));
        for (OnboardingPage page : mOnboardingPages) {
            if (!viewed.contains(page.id)) {
                return page;
            }
        }

        return null;
    }

    /**
     * Matches type against the string form of each offered page's action; a null type throws.
     */
    public OnboardingPage getPage(String type) {
        for (OnboardingPage page : mOnboardingPages) {
            if (type.equals(String.valueOf(page.action))) {
                return page;
            }
        }

        return null;
    }

    /**
     * Searches mAllPages, so a page filtered out as viewed or opted in still counts. Always false
     * while ONBOARDING_ENABLED is off.
     */
    public boolean hasPage(OnboardingPage.PageActionType type) {
        if (!YinzMenuActivity.ONBOARDING_ENABLED) {
            return false;
        }
        if (mAllPages.size() == 0) {
            return false;
        } else {
            for (OnboardingPage page : mAllPages) {
                if (page.action == type) {
                    return true;
                }
            }
            return false;
        }
    }


    private static final String LOCATION_OPT_IN_PREF_NAME = "LOCATION_OPT_IN_PREF_NAME";
    private static final String LOCATION_OPT_IN_PREF_FILE = "LOCATION_OPT_IN_PREF_FILE file name";

    /**
     * Reads a flag from its own preferences file, defaulting to false when it was never written.
     */
    public static boolean preSDK23IsLocationOptedIn(Context context) {

        SharedPreferences prefs = context.getSharedPreferences(LOCATION_OPT_IN_PREF_FILE, Context.MODE_PRIVATE);
        if (prefs.getBoolean(LOCATION_OPT_IN_PREF_NAME, false)) {
            return true;
        }

        return false;
    }

    public static void preSDK23OptInLocation(Context context, boolean opt_in) {
        SharedPreferences.Editor editor = context.getSharedPreferences(LOCATION_OPT_IN_PREF_FILE, Context.MODE_PRIVATE).edit();
        // Uses commit, which writes synchronously, unlike the viewed-page methods, which use
        // apply.
        editor.putBoolean(LOCATION_OPT_IN_PREF_NAME, opt_in).commit();
    }

}
