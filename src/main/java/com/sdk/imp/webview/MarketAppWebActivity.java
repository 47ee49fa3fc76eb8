/*
 * Shows a web page in a WebView with a title bar, a URL line, a progress bar and a spinning
 * loading icon. launch packs the URL and title into an intent, and onCreate checks the extras and
 * the WebView cache database. It then reads the extras and calls setupViews, which configures the
 * WebView, installs its chrome and page clients, and starts loadPage. Page callbacks drive the
 * spinner and the progress bar through computeProgress, and the shared ProgressState keeps the
 * shown values from going down. Navigations pass through handleIntentUrl and handleUrlOverride,
 * which hand intent:, market: and other app links to installed apps or the store and may finish
 * the activity.
 */
package com.sdk.imp.webview;

import ads.util.DeviceInfo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sdk.api.ResourceIds;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URISyntaxException;

public class MarketAppWebActivity extends Activity {

    /**
     * Extra key for the title; launch writes it and readIntentExtras reads it back.
     */
    public static String TITLE_EXTRA_KEY = "app_web_title";

    /**
     * Set by setupViews and nulled in onDestroy, so onBackPressed falls back to the default
     * behaviour once the view is gone.
     */
    public WebViewEx webView = null;
    public TextView titleView = null;
    public ProgressBar progressBar = null;


    /**
     * The normal page content inside rootParent; it is swapped out while a full-screen custom view
     * is shown.
     */
    public View scanView;
    public FrameLayout rootParent;

    // 全屏播放时显示的视图及其回调
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback = null;

    // 进度条的实现类
    public ProgressState progressState = new ProgressState();

    public String url = "";
    /**
     * Stays empty unless set elsewhere, so loadPage issues a GET; when non-empty, its bytes are
     * sent as a POST body.
     */
    public String postData = "";
    public boolean hasError = false;
    public String title = null;
    public Context context;
    public TextView urlView;
    /**
     * Cleared when the launching intent's extras cannot be read; onNewIntent then ignores every
     * later intent.
     */
    public boolean securityPassed = true;

    /**
     * When true, network images are blocked for the first page and re-enabled in onPageFinished.
     */
    public boolean blockNetworkImage = false;
    /**
     * Cleared at each page start and set on a load error; unlike hasError, onBackPressed reads it.
     */
    public boolean loadError = false;

    /** 加载图标的动画区 */
    public ImageView loadingView;
    public RotateAnimation rotateAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.activity_app_web);
        // Reading any extra forces the intent's bundle to be unpacked, so a malformed bundle
        // throws here and the activity closes before it uses the data.
        try {
            getIntent().getStringExtra("SecurityCheck");
        } catch (Exception e) {
            securityPassed = false;
            finish();
            return;
        }
        // The activity is asked to finish if the WebView cache database can neither be found nor
        // opened, though setup still continues below.
        if (isCacheDbAbsent(this)) {
            finish();
        }
        context = this;

        readIntentExtras();

        setupViews();
    }

    /**
     * Returns false when webviewCache.db exists on disk or can be opened or created. Returns true
     * only when opening returns null or throws. Any database it opens is closed in finally, so the
     * check leaves no handle behind.
     */
    public static final boolean isCacheDbAbsent(Context inContext)
    {
        if (new File("/data/data/" + inContext.getPackageName() + "/databases/" + "webviewCache.db").exists()) {
            return false;
        }

        SQLiteDatabase sqldb = null;
        try {
            sqldb = inContext.openOrCreateDatabase("webviewCache.db", 0, null);
            if (null != sqldb) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqldb != null) {
                sqldb.close();
            }
        }
        return true;
    }

    /**
     * Starts this activity with the URL under "app_web_url" and the title under TITLE_EXTRA_KEY,
     * the keys that readIntentExtras reads.
     */
    public static void launch(Context context, String url, String title) {
        Intent intent = new Intent();
        intent.setClass(context, MarketAppWebActivity.class);
        intent.putExtra("app_web_url", url);
        intent.putExtra(TITLE_EXTRA_KEY, title);

        // If this is not called from an Activity context, it must be called with
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {


        // The WebView is detached from its parent and its children are removed before destroy, and
        // the field is then nulled so later callbacks do not touch a destroyed view.
        if (null != webView)
        {
            ViewGroup v = (ViewGroup)webView.getParent();
            if (v != null) {
                v.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent (Intent intent) {
        super.onNewIntent(intent);
        if (!securityPassed) {
            return;
        }
        try {
            // This checks the incoming intent; the new intent replaces the current one only after
            // the check.
            intent.getStringExtra("SecurityCheck");
        } catch (Exception e) {
            return;
        }
        // The new intent replaces the current one before the extras are read, because
        // readIntentExtras always reads getIntent().
        setIntent(intent);
        readIntentExtras();
        loadPage();
        updateTitles();
    }

    /**
     * Either value may be null when the extra is missing; loadPage and updateTitles check for
     * that.
     */
    public final void readIntentExtras() {
        Intent i = getIntent();
        String newUrl = i.getStringExtra("app_web_url");
        String newTitle = getIntent().getStringExtra(TITLE_EXTRA_KEY);
        url = newUrl;
        title = newTitle;
    }

    /**
     * Does nothing when there is no input method service or no focused view, since a window token
     * is needed.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (null == imm)
        {
            return;
        }
        if (null == view)
        {
            return;
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Must run after setContentView, because every view is looked up by id. The clients are
     * installed before the final loadPage so the first load already reports progress and errors to
     * them.
     */
    public final void setupViews()
    {
        rootParent = (FrameLayout) findViewById(ResourceIds.id.root_parent);
        scanView = findViewById(ResourceIds.id.root_scan);

        progressBar = (ProgressBar)findViewById(ResourceIds.id.progressbar_Horizontal);
        titleView = (TextView)findViewById(ResourceIds.id.webview_title);
        urlView = (TextView)findViewById(ResourceIds.id.webview_url);
        webView = (WebViewEx)findViewById(ResourceIds.id.webview);
        loadingView = (ImageView) findViewById(ResourceIds.id.loading_cicle);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);

        if (blockNetworkImage)
        {
            webView.getSettings().setBlockNetworkImage(true);
        }

        // 设置WebChromeClient类
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                updateProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            // Shows a full-screen view, such as a video, in place of scanView. If one is already
            // showing, the new request is declined at once through its callback.
            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }

                rootParent.removeView(scanView);
                rootParent.addView(view);
                customView = view;
                customViewCallback = callback;
            }

            @Override
            public void onHideCustomView() {
                if (customView == null) {
                    return;
                }

                rootParent.removeView(customView);
                customView = null;
                rootParent.addView(scanView);
                customViewCallback.onCustomViewHidden();
            }
        });

        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                if (MarketAppWebActivity.this.blockNetworkImage)
                {
                    MarketAppWebActivity.this.webView.getSettings().setBlockNetworkImage(false);
                }
                onLoadFinished();
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                onLoadStarted();
                loadError = false;
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                hasError = true;
                onLoadFailed();
                loadError = true;
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler sslHandler, SslError error) {
                if (null != sslHandler) {
                    sslHandler.cancel();
                }
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each overridden navigation starts progress from zero; otherwise the
                // non-decreasing lastProgress would keep the bar at the old page's value.
                progressState.reset();
                // handleIntentUrl may start another app and finish this activity, but the scheme
                // check below still decides what the WebView does with the URL.
                handleIntentUrl(url);
                if(!TextUtils.isEmpty(url) && isSpecialScheme(url)) {
                    return handleUrlOverride(url);
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }

            }
        });

        findViewById(ResourceIds.id.browser_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });
        updateTitles();
        webView.resumeWebView();
        loadPage();
    }

    public boolean isSpecialScheme(String url) {
        return !TextUtils.isEmpty(url) && (url.contains("weixin://") || url.startsWith("market://"));
    }

    /**
     * Maps raw WebView progress to the bar value, speeding up the early part and capping at max.
     * Returns -1 for a non-positive max or negative progress. Examples with max 100: 20 becomes
     * 24, 33 becomes 39, 45 stays 45, 60 becomes 66, and 95 becomes 104 and is clamped to 100.
     */
    public final int computeProgress(int progress, int max) {
        if (max <= 0 || progress < 0)
            return -1;

        if (progress < max) {
            double maxValue = max;
            // 0.4
            double ratio = 0.4;
            // 0.4 * 100 = 40
            int fastLimit = (int) (ratio * maxValue);
            // 40 / 1.2 = 33
            int fastThreshold = (int) (fastLimit / 1.2f);
            // 50
            int halfMax = (int) (maxValue * 0.5);
            // Fast zone: values up to the threshold are scaled by 1.2 but never pass fastLimit.
            if (progress <= fastThreshold)
            {
                progress = (int) (progress * 1.2f);
                if (progress > fastLimit)
                {
                    progress = fastLimit;
                }
            }
            else
            {
                // Between the threshold and halfMax a value passes through unchanged; above
                // halfMax it is scaled by 1.1.
                if (fastThreshold >= progress || progress > halfMax)
                {
                    progress = (int) (progress * 1.1f);
                }
            }
        }

        if (progress > max)
        {
            progress = max;
        }



        // Keeps the shown value from going down: a lower result is replaced by the highest value
        // so far, and a higher one becomes the new high.
        if (progressState.lastProgress > progress)
        {
            progress = progressState.lastProgress;
        }
        else
        {
            progressState.lastProgress = progress;
        }

        return progress;
    }

    /**
     * Does nothing for a null or empty URL. hasError is cleared before each load so only errors
     * from this load set it again.
     */
    public void loadPage() {
        if (!TextUtils.isEmpty(url)) {
            hasError = false;
            if (!TextUtils.isEmpty(postData)) {
                webView.postUrl(url, postData.getBytes());
            } else {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * Handles only "intent:" URLs. The parsed intent gets the browsable category and has its
     * component and selector removed, so it can only reach activities that accept browsable links.
     * If an app resolves, it is started and this activity finishes. If none resolves, the
     * browser_fallback_url extra is used only when it is a market: link. Parse or start failures
     * are printed and ignored.
     */
    public final void handleIntentUrl(String url) {
        if (TextUtils.isEmpty(url))
        {
            return;
        }
        if (url.startsWith("intent:"))
        {
            try
            {
                Intent intent = Intent.parseUri(url, 1);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                if (getPackageManager().resolveActivity(intent, 0) == null)
                {
                    // 没有安装要打开的app
                    String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                    if ((fallbackUrl != null) && fallbackUrl.startsWith("market:"))
                    {
                        DeviceInfo.openMarketUrl(fallbackUrl, this, null);
                        finish();
                        return;
                    }
                }
                else
                {
                    // 打开app
                    startActivity(intent);
                    finish();
                }
            }
            catch (Throwable t)
            {
                t.printStackTrace();
            }
        }
    }

    /*
     * 跳转到系统Google market，请求app缺省打开
     */
    public static void openMarketApp(Context context, String url)
    {
        // The new-task flag is needed because this static method may be given a non-Activity
        // context.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
        intent.setData(Uri.parse(url));
        DeviceInfo.safeStartActivity(context, intent);
    }

    public boolean handleUrlOverride(String url)
    {
        Intent intent;
        try {
            intent = Intent.parseUri(url, 1);
        } catch (URISyntaxException e) {
            return false;
        }
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        if (intent.getDataString().startsWith("mms://"))
        {
            return false;
        }
        else if (intent.getDataString().startsWith("rtsp://"))
        {
            return true;
        }
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && (url.startsWith("file://") || url.startsWith("ftp://")))
        {
            return false;
        }

        if (Intent.ACTION_VIEW.equals(intent.getAction())
                && (url.startsWith("http://") || url.startsWith("https://")))
        {
            return false;
        }

        if (url.startsWith("market://"))
        {
            if (isGooglePlayInstalled(getApplicationContext()))
            {
                openMarketApp(getApplicationContext(), url);
            }
            return true;
        }

        try {
            // Any other scheme is given to an app; a security or not-found error from the start is
            // treated as unhandled.
            if (startActivityIfNeeded(intent, -1)) {
                return true;
            }
        } catch (SecurityException e) {

        } catch (ActivityNotFoundException e) {

        }
        return false;
    }

    public void onLoadFinished() {
        hideLoading();
    }

    /**
     * Each text is set only when both the view and the value exist, so a missing extra leaves the
     * layout's text in place.
     */
    public final void updateTitles() {
        if (titleView != null && title != null) {
            titleView.setText(title);
        }

        if (urlView != null && url != null) {
            urlView.setText(url);
        }
    }

    @Override
    public void onBackPressed() {
        if(webView != null) {
            if(webView.canGoBack()){
                // After a failed load the back key leaves the activity instead of going back
                // through the WebView history.
                if (loadError)
                {
                    super.onBackPressed();
                }
                else
                {
                    webView.goBack();
                }
            }else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Any lookup failure, such as an unknown package name, counts as not installed.
     */
    public static boolean isPackageInstalled(Context context, String str) {
        if (context == null)
            return false;
        try {
            return context.getPackageManager().getPackageInfo(str, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isGooglePlayInstalled(Context context) {
        return isPackageInstalled(context, "com.android.vending");
    }

    @Override
    public void onResume() {
        super.onResume();

        // WebView.onResume is called by reflection. Any exception is ignored, including the one
        // thrown when webView is null after onDestroy.
        try {
            Class<?> cls = Class.forName("android.webkit.WebView");
            Method method = cls.getMethod("onResume");
            method.invoke(webView);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            Class<?> cls = Class.forName("android.webkit.WebView");
            Method method = cls.getMethod("onPause");
            method.invoke(webView);
        } catch (Exception ignored) {
        }
    }

    /**
     * A new 800 ms linear full-turn rotation around the icon's centre is created and repeats until
     * hideLoading clears it.
     */
    public final void showLoading() {
        rotateAnimation = new RotateAnimation(0f, 359f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(800);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        loadingView.startAnimation(rotateAnimation);
        loadingView.setVisibility(View.VISIBLE);
    }

    public final void hideLoading() {
        // Acts only after showLoading has created the animation at least once and the icon is
        // visible, so repeat calls do nothing.
        if (rotateAnimation != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
        }
    }

    public void onLoadStarted() {
        showLoading();
    }

    public void onLoadFailed() {
        if (isFinishing()) {
            return;
        }
    }

    /**
     * 进度条的状态类。把当前进度和上一次的进度分开判断。
     */
    public static class ProgressState {
        public final int maxProgress = 100;
        public boolean finished;
        public int progress;
        public int lastProgress;

        public ProgressState() {
            progress = 0;
            lastProgress = 0;
            finished = false;
        }

        /**
         * Locks the state at 100 so later callbacks cannot show the bar again until reset is
         * called.
         */
        public void markFinished() {
            progress = maxProgress;
            lastProgress = progress;
            finished = true;
        }

        public void reset() {
            progress = 0;
            lastProgress = 0;
            finished = false;
        }
    }

    /**
     * webview的setWebChromeClient的扩展
     */
    public void updateProgress(int progress) {
        // Raw values that do not rise above the last one are dropped, so repeated callbacks do no
        // work.
        if (progressState.progress >= progress) {
            return;
        }
        progressState.progress = progress;
        // 根据加载进度计算进度条进度
        int value = computeProgress(progress, progressState.maxProgress);
        if (value < 0) {
            return;
        }

        // Once the bar passes 50, for example from a raw value of 46 (46 × 1.1 = 50.6, truncated
        // to 50) or more, the page is treated as visible enough to show it and stop the spinner.
        if (value > 50) {
            webView.setVisibility(View.VISIBLE);
            hideLoading();
        }
        progressBar.setProgress(value);
        // At 100 the state is marked finished and the bar hidden; below that, the bar is shown
        // only while the state is not finished.
        if (value >= progressState.maxProgress) {
            progressState.markFinished();
            progressBar.setVisibility(View.GONE);
        } else if (!progressState.finished) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

}
