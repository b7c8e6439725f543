/*
 * Shows one news article. Article data passed in the fragment arguments under "data" fills the
 * date, time, author, title, disclaimer and header image. The story body goes into a
 * JavaScript-enabled web view when HTML is present, or into a plain text view otherwise. On the
 * HTML path the story is wrapped in a head that adds an app font and script flags, and a bridge
 * object is registered for the page. The web view stays invisible until the bridge's load callback
 * sends header, footer and screen sizes in dp and then shows it. Web view scrolling is mirrored
 * onto the surrounding layout, and the class also serves share actions, text-size buttons and ad
 * analytics callbacks.
 */
package com.belravel.nba.mobile.media.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageTransforms;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.NewsWebInterface;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.usa.usab.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ArticleFragment extends YinzSupportFragment implements ScrollingCallbackWebView.OnScrollChangeListener, NewsWebInterface.WebViewDidLoadCallback, Shareable, NewsWebInterface.ParallaxAdCallbacks {

    /**
     * Dip size given to the plain-text story body in the non-HTML path.
     */
    public static final int DEFAULT_ARTICLE_TEXT_SIZE = 16;
    /**
     * Static and public, so a value stepped by 2 in makeTextLarger or makeTextSmaller carries over
     * to later article instances; it is read as the web view default font size and as the dip size
     * for the disclaimer.
     */
    public static int ARTICLE_TEXT_SIZE = -1;
    /**
     * Matched in onActivityResult to recognise the result coming back from the tweet composer
     * started in shareOnTwitter.
     */
    private static final int TWEET_COMPOSER_REQUEST_CODE = 100;

    /**
     * Spliced in right after the opening html tag by populateData; it declares a font loaded from
     * the app's assets and sets two global script flags the article page can read.
     */
    public static final String HEAD_HTML = "<head>" +
            "<style>@font-face {font-family: 'AppFont';  src: url('file:///android_asset/fonts/Maven%20Pro%20Regular.otf') format('opentype');}body {font-family: 'AppFont'; color: black; }</style>" +
            "</head>" +
            "<script type=\"text/javascript\">" +
            " var android_embed_content = true;" +
            " var can_player_deeplink = true;" +
            "</script>";
    /**
     * Set from the arguments in onCreate and again by populateData, which also rewrites its
     * storyHtml in place; the delayed reload, web button and share methods all read it.
     */
    private NewsData mNewsData;

    @BindView(R.id.news_date)
    TextView mNewsDate;

    @BindView(R.id.news_time)
    TextView mNewsTime;

    @BindView(R.id.news_author)
    TextView mNewsAuthor;

    @BindView(R.id.news_title)
    TextView mNewsTitle;

    @BindView(R.id.news_content_html)
    ScrollingCallbackWebView mNewsContentHtml;

    @BindView(R.id.news_content)
    TextView mNewsContent;

    @BindView(R.id.news_content_scrollview)
    ScrollView mNewsContentScroll;

    @BindView(R.id.news_disclaimer)
    TextView mDisclaimer;

    @BindView(R.id.news_image)
    ImageView mNewsImage;

    @BindView(R.id.news_web_button)
    View mWebButton;

    /**
     * Scrolled by the web view's scroll deltas in onScrollChange so this part of the layout moves
     * together with the page.
     */
    @BindView(R.id.news_all_but_webview)
    View allButWebview;

    @BindView(R.id.news_article_text_smaller)
    View textSmallerButton;

    @BindView(R.id.news_article_text_larger)
    View textLargerButton;

    /**
     * Its pixel height is sent to the page in dp once the page reports it has loaded.
     */
    @BindView(R.id.news_header)
    View header;

    /**
     * The pending delayed reload from loadNewsWebView; cancelled and nulled in onDestroyView.
     */
    private Subscription mLoadNewsSubscription;
    /**
     * Non-null only between onCreateView and onDestroyView; populateData treats null as "views not
     * bound" and stops early.
     */
    private Unbinder unbinder;
    private String analyticsMajor;
    /**
     * Read from the hosting activity's intent, not from mNewsData, and used as the article key for
     * ad analytics.
     */
    private String mArticleId;

    /**
     * Bridge exposed to the page; stays null until an HTML story has been populated.
     */
    NewsWebInterface newsWebInterface;

    public ArticleFragment() {
        // required empty constructor
    }

    /**
     * Sets no arguments, so onCreate leaves mNewsData null and the views stay empty until
     * populateData is called.
     */
    public static ArticleFragment getInstance() {
        ArticleFragment fragment = new ArticleFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mNewsData = (NewsData) getArguments().getSerializable("data");
        }

        // Needs an attached activity, which holds during onCreate.
        mArticleId = getActivity().getIntent().getStringExtra(NewsActivity.EXTRA_ID);

        // Keeps this instance, with mNewsData and the subscription field, across configuration
        // changes: onCreate does not run again, while onCreateView does for each new view
        // hierarchy.
        setRetainInstance(true);
        analyticsMajor = getString(R.string.analytics_res_major_news);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.news_article_fragment, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Each new view hierarchy is filled again from the stored article.
        if (mNewsData != null) {
            populateData(mNewsData);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancel the delayed reload before the views are unbound, since its action uses
        // mNewsContentHtml.
        if(mLoadNewsSubscription !=null) {
            mLoadNewsSubscription.unsubscribe();
            mLoadNewsSubscription = null;
        }
        // ...and the image load whose callback would schedule a new one.
        Picasso.with(getActivity()).cancelRequest(mNewsImage);
        // After this the bound view fields are null, and nulling unbinder makes later populateData
        // calls return early.
        unbinder.unbind();
        unbinder = null;
    }

    @OnClick(R.id.news_web_button)
    void webButtonOnClick() {
        // Opens the story URL in WebActivity, with the headline as title and the article id as
        // analytics minor.
        Intent intent = new Intent(getContext(), WebActivity.class);
        intent.putExtra(WebActivity.EXTRA_TITLE, mNewsData.headline);
        intent.putExtra(WebActivity.EXTRA_URL, mNewsData.storyUrl);
        intent.putExtra(WebActivity.EXTRA_ANALYTICS_MAJOR, getResources().getString(R.string.analytics_res_major_web_news));
        intent.putExtra(WebActivity.EXTRA_ANALYTICS_MINOR, mNewsData.id);
        startActivity(intent);
    }

    @Nullable
    @OnClick(R.id.news_share_button)
    void onClickShare() {
        // This fragment is handed over as the Shareable target of the popup.
        Popup.sharePopup(getActivity(), this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void populateData(NewsData newsData){
        // Stored before the bound-view check so a call made before the views exist is still
        // applied later by onCreateView.
        mNewsData = newsData;

        if(unbinder == null) {
            return;
        }

        // Notify third-party analytics of article view
        if ((getActivity() != null) && (getActivity().getApplicationContext() instanceof ThirdPartyAnalyticsInterface)) {
            // Alternating key and value entries, three pairs in all, hence the initial capacity of
            // 6.
            ArrayList<String> dataKeys = new ArrayList<>(6);
            dataKeys.add("article.title");
            dataKeys.add(mNewsData.headline);
            dataKeys.add("article.author");
            dataKeys.add(mNewsData.author);
            dataKeys.add("article.id");
            dataKeys.add(mNewsData.id);
            ((ThirdPartyAnalyticsInterface)getActivity().getApplicationContext()).trackEventWithExtras("match centre:pre match:news", dataKeys);
        }

        format.formatTextView(mNewsDate, mNewsData.date, true);
        format.formatTextView(mNewsTime, mNewsData.time, true);
        format.formatTextView(mNewsAuthor, mNewsData.author, true);
        format.formatTextView(mNewsTitle,mNewsData.headline);

        // The HTML path is taken whenever storyHtml is non-null and non-empty; the plain story is
        // then ignored.
        if (mNewsData.storyHtml != null && !"".equals(mNewsData.storyHtml)) {
            mNewsContentHtml.setVisibility(View.VISIBLE);
            // The offset just past the opening tag. For "<html><body>…" indexOf gives 0, so
            // bodyTag is 6 and the rest starts at "<body>"; markup without the tag is kept whole.
            int bodyTag = mNewsData.storyHtml.contains("<html>") ? mNewsData.storyHtml.indexOf("<html>") + "<html>".length() : 0;

            // For "<html><body>Hi</body></html>" the result is "<html>" + HEAD_HTML +
            // "<body>Hi</body></html>"; for "<p>Hi</p>" it is "<html>" + HEAD_HTML + "<p>Hi</p>",
            // with no closing html tag added.
            mNewsData.storyHtml = "<html>" + HEAD_HTML + (mNewsData.storyHtml.substring(bodyTag));

            // Lets the header area follow the page as it scrolls.
            mNewsContentHtml.setOnScrollChangeListener(this);
            // The static setter exists from KitKat on and switches remote debugging for every web
            // view in the process; it is enabled only in debuggable builds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && getContext() != null
                    && (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                ScrollingCallbackWebView.setWebContentsDebuggingEnabled(true);
            }

            // Needed for the page to call into the bridge registered below.
            mNewsContentHtml.getSettings().setJavaScriptEnabled(true);
            mNewsContentHtml.getSettings().setDefaultFontSize(ARTICLE_TEXT_SIZE);
            mNewsContentHtml.getSettings().setDomStorageEnabled(true);
            mNewsContentHtml.getSettings().setPluginState(WebSettings.PluginState.ON);
            mNewsContentHtml.setBackgroundColor(Color.TRANSPARENT);
            // Every non-null link is handled by the app and returns true: YC links are resolved
            // inside the app and any other URL opens in WebActivity. Only a null URL is left for
            // the web view to load itself.
            mNewsContentHtml.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    DLog.v("WebViewActivity callback shouldOverride for url: " + url);
                    if (url != null) {
                        YCUrl ycUrl = new YCUrl(url);
                        if (ycUrl.isYCLink() && getActivity() != null) {
                            YCUrlResolver.get().resolveUrl(ycUrl, getActivity());
                            return true;
                        } else {
                            Intent intent = new Intent(getActivity(), WebActivity.class);
                            intent.putExtra(WebActivity.EXTRA_URL, url);
                            startActivity(intent);
                            return true;
                        }
                    } else {
                        return false;
                    }
                }

            });


            newsWebInterface = new NewsWebInterface(mNewsContentHtml);
            newsWebInterface.setYcWebViewDidLoadCallback(this);
            newsWebInterface.setYcParallaxAdCallbacks(this);
            // The page reaches the bridge under this global name, so its scripts must use the same
            // one.
            mNewsContentHtml.addJavascriptInterface(newsWebInterface,"YinzNativeApplication");

            mNewsContentHtml.setVerticalScrollbarOverlay(true);
            mNewsContentHtml.overlayVerticalScrollbar();

            // The base URL resolves the story's relative links. The view is hidden right after the
            // load call and shown again by ycWebViewDidLoad once the page reports it has loaded.
            mNewsContentHtml.loadDataWithBaseURL(mNewsData.baseUrl,mNewsData.storyHtml,"text/html","utf-8",null);
            mNewsContentHtml.setVisibility(View.INVISIBLE);
        } else {
            // Plain-text path: the story goes into a text view inside its own scroll view.
            mNewsContent.setVisibility(View.VISIBLE);
            mNewsContentScroll.setVisibility(View.VISIBLE);
            format.formatTextView(mNewsContent, mNewsData.story, true).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
            mNewsContent.setText(mNewsData.story);
            format.formatTextView(mNewsContent, mNewsData.story, true).setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_ARTICLE_TEXT_SIZE);
        }


        Activity activity = getActivity();
        if (activity instanceof YinzActivity) {
            // Locale.US keeps the upper-casing independent of the device language.
            activity.setTitle(mNewsData.date_formatted.toUpperCase(Locale.US));
        }
        // The disclaimer view is left untouched when there is no disclaimer text.
        if (mNewsData.disclaimer != null && !"".equals(mNewsData.disclaimer)){
            format.formatTextView(mDisclaimer, mNewsData.disclaimer, true).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
        }
        formatImage();
        // The web button is hidden for that app configuration. Otherwise it shows only when
        // storyUrl is non-empty and the headline is non-empty; storyUrl must be non-null here.
        if (Config.isAFLApp()) {
            mWebButton.setVisibility(View.GONE);
        } else {
            mWebButton.setVisibility(mNewsData.storyUrl.length() > 0 ? View.VISIBLE : View.GONE);
            if (TextUtils.isEmpty(mNewsData.headline)) {
                mWebButton.setVisibility(View.GONE);
            }
        }

        // Runs on each populate with bound views, including each time the view hierarchy is
        // rebuilt.
        LoyaltyManager.reportAction(getActivity(), new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.VIEW_ARTICLE, mNewsData.headline, mNewsData.id));
    }

    /**
     * Emits the article after 500 ms, delivers it on the main thread and reloads the HTML. The web
     * view is hidden again until the page's load callback shows it.
     */
    private void loadNewsWebView() {
        mLoadNewsSubscription = Observable.just(mNewsData).delay(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<NewsData>() {
            @Override
            public void call(NewsData newsData) {
                mNewsContentHtml.loadDataWithBaseURL(mNewsData.baseUrl, mNewsData.storyHtml, "text/html", "utf-8", null);
                mNewsContentHtml.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Nothing is loaded when imageUrl is null or empty, and the delayed HTML reload is then never
     * scheduled.
     */
    private void formatImage() {
        if (!TextUtils.isEmpty(mNewsData.imageUrl)) {
            // Posted to the view's queue so the load runs later on the UI thread; by then the
            // fragment may be detached, which the activity check covers.
            mNewsImage.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    // In landscape the image is also top-cropped and nothing follows the load. In
                    // portrait, both success and failure schedule the delayed HTML reload.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        Picasso.with(getActivity())
                                .load(mNewsData.imageUrl)
                                .transform(ImageTransforms.fullWidth(mNewsImage))
                                .transform(ImageTransforms.topCrop(mNewsImage))
                                .into(mNewsImage);
                    } else {
                        Picasso.with(getActivity())
                                .load(mNewsData.imageUrl)
                                .transform(ImageTransforms.fullWidth(mNewsImage))
                                .into(mNewsImage, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        loadNewsWebView();
                                    }

                                    @Override
                                    public void onError() {
                                        loadNewsWebView();
                                    }
                                });

                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful tweet is counted; it records an analytics event plus two loyalty
        // actions, TWEET and SHARE_CONTENT.
        if (requestCode == TWEET_COMPOSER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                AnalyticsManager.registerEvent(getAnalyticsMajorString(),
                        getAnalyticsMinorString(),
                        getResources().getString(R.string.analytics_event_minor_tweet_submit));
                LoyaltyManager.reportAction(getActivity(), new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.TWEET));
                LoyaltyManager.reportAction(getActivity(), new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.SHARE_CONTENT));
            }
        }
    }

    public static final String DEBUG_HTML = "<script type=\"text/javascript\">" +
            "var isAndroidDebug = true;" +
            "</script>";

    @Override
    public void onScrollChange(WebView webView, int scrollX, int scrollY, int oldscrollX, int oldscrollY) {
        // Applies only the change since the last position. For example, scrollY moving from 100 to
        // 140 scrolls the layout down by 40 px, keeping it level with the page.
        allButWebview.scrollBy(scrollX - oldscrollX,scrollY - oldscrollY);
    }

    @Override
    public void ycWebViewDidLoad() {
        // Work is needed only while the bridge exists and the fragment is attached.
        if (newsWebInterface != null && getActivity() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // Header height, converted from px to dp, lets the page leave room for the native
            // header.
            newsWebInterface.ycSetArticleHeaderHeight(pxToDp(header.getHeight()));

            // The footer height arrives later through a static listener in NewsNavigationFragment
            // and is also sent in dp; the bridge is checked again because it may have been cleared
            // by then.
            NewsNavigationFragment.setNewsNavigationHeightListener(new NewsNavigationFragment.NewsNavigationHeightListener() {
                @Override
                public void onNavigationHeightReceived(int heightPixels) {
                    if (newsWebInterface != null) {
                        newsWebInterface.ycSetArticleFooterHeight(pxToDp(heightPixels));
                    }
                }
            });

            // runOnUiThread runs the block at once when already on the UI thread and queues it
            // otherwise, so these view calls always happen on the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    newsWebInterface.ycSetWindowOsandFF("Android", Config.isTabletApp ? "tablet" : "mobile");
                    newsWebInterface.ycSetAppId(AdService.PARAM_VALUE_APP_ID);

                    // Mark it as visible so that it renders on the screen
                    mNewsContentHtml.setVisibility(View.VISIBLE);

                    DLog.v("METRICS", "width = " + mNewsContentHtml.getWidth() + " and height = " + mNewsContentHtml.getHeight());
                    DLog.v("METRICS", "Header height= = " + header.getHeight());

                    // Measured after the view is made visible and reported to the page in dp.
                    newsWebInterface.ycSetScreenDimensions(pxToDp(mNewsContentHtml.getWidth()), pxToDp(mNewsContentHtml.getHeight()));
                }
            });
        }
    }

    /**
     * Divides by densityDpi / 160. For example, 300 px at 480 dpi gives 300 / 3 = 100 dp. Without
     * a context the px value is returned unchanged.
     */
    public float pxToDp(int px) {
        if (getContext() == null) {
            return px;
        }
        Resources resources = getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0 when
     * that name is absent, which leaves the result at 0.
     */
    public int getStatusBarHeight() {

        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        DLog.v("METRICS", "Status bar height = " + result);
        return result;

    }

    @OnClick(R.id.news_article_text_larger)
    void makeTextLarger() {
        // No bounds are applied: each tap adds 2 to the shared static size and re-applies it to
        // the web view only.
        ARTICLE_TEXT_SIZE += 2;
        mNewsContentHtml.getSettings().setDefaultFontSize(ARTICLE_TEXT_SIZE);
    }

    @OnClick(R.id.news_article_text_smaller)
    void makeTextSmaller() {
        // Same as makeTextLarger but subtracts 2, again with no lower bound.
        ARTICLE_TEXT_SIZE -= 2;
        mNewsContentHtml.getSettings().setDefaultFontSize(ARTICLE_TEXT_SIZE);
    }

    // Shareable

    @Override
    public void shareOnFacebook() {
        // Shares only when the dialog can show link content; the image URL and social URL are
        // parsed into Uri values.
        if(ShareDialog.canShow(ShareLinkContent.class)){
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentTitle(mNewsData.headline)
                    .setImageUrl(Uri.parse(mNewsData.imageUrl))
                    .setContentUrl(Uri.parse(mNewsData.social.url))
                    .build();
            shareDialog.show(content);
        }
    }

    @Override
    public void shareOnTwitter() {
        // The tweet text comes from social.twitter. A malformed social URL only leaves the tweet
        // without a link, and the result returns through onActivityResult.
        TweetComposer.Builder builder = new TweetComposer.Builder(getActivity()).text(mNewsData.social.twitter);
        try {
            builder.url(new URL(mNewsData.social.url));
        } catch (MalformedURLException e) {
            // ignore
        }
        startActivityForResult(builder.createIntent(), TWEET_COMPOSER_REQUEST_CODE);
    }

    @Override
    public void shareInEmail() {
        // The analytics event is recorded before the chooser opens, whether or not an email is
        // actually sent.
        String eventMinor = getResources().getString(R.string.analytics_event_minor_email_share);
        AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), eventMinor);
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.news_email_share_subject));
        // The body is the social text, a space, then the social URL.
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mNewsData.social.text + " " + mNewsData.social.url);
        startActivity(Intent.createChooser(emailIntent, "Send email via"));
    }

    @Override
    public void shareInTextMessage() {
        String eventMinor = getResources().getString(R.string.analytics_event_minor_sms_share);
        AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), eventMinor);
        // ACTION_VIEW with this MIME type targets the SMS app, with an empty address and the text
        // plus URL as the message body.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.putExtra("address", "");
        sendIntent.putExtra("sms_body", mNewsData.social.text + " " + mNewsData.social.url);
        sendIntent.setType("vnd.android-dir/mms-sms");
        startActivity(sendIntent);
    }

    //Ad callbacks
    @Override
    public void ycAdImpression(String adId) {
        // Keyed by the intent's article id rather than mNewsData.id.
        AnalyticsManager.registerParallaxAdImpression(analyticsMajor, mArticleId, adId, null);
    }

    @Override
    public void ycAdClick(String adId) {
        AnalyticsManager.registerParallaxAdClick(analyticsMajor, mArticleId, adId, null);
    }
}
