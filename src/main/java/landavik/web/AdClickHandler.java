package landavik.web;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.tools.MD5Util;
import com.lanbelor.ads.avazusdk.LandavikSdk;

import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.Set;

/**
 * 广告点击事件的处理类。
 * <p>
 * 对于跳转到Google Play的点击，直接启动Google Play面板。
 * <p>
 * 其他链接，使用WebView加载其页面。直到加载到Google Play地址，再跳转到Google Play面板。
 */
public class AdClickHandler {

    public WebView webView;
    public String placementName;
    public String placementId;
    public Context context;

    public AdClickHandler(Context context, String placementId, String placementName) {
        this.context = context;
        this.placementName = placementName;
        this.placementId = placementId;
    }


    /**
     * 保存所有创建过的WebView的软引用。
     */
    public static Set webViews = new HashSet<SoftReference<WebView>>();



    public static AdClickHandler create(Context context) {
        AdClickHandler handler = new AdClickHandler(context, "", "");
        return handler;
    }

    public void handleAdClick(String adUrl) {
        // The click id is an MD5 of the current time plus the device id; the same id goes on the
        // URL and into the statistics event.
        String clickId = MD5Util.MD5(System.currentTimeMillis() + LandavikSdk.getDeviceId());
        // An empty URL gets no click id; it is still reported, then ends in a WebView load because
        // isGooglePlayUrl rejects it.
        if(!TextUtils.isEmpty(adUrl)) {
            // Appended with "&", so this assumes the ad URL already has a query string.
            adUrl += "&clickid=" + clickId;
        }

        new StringBuilder().append("onAdClick:").append(adUrl);

        Bundle labels = new Bundle();
        labels.putString("clickid", clickId);
        StatisticalManager.getInstance().sendEvent(context, 132, false, "landavik_api_ad_click", labels);

        // Store links open the store at once; any other link is followed in a hidden WebView until
        // a redirect reaches the store.
        if (isGooglePlayUrl(adUrl)) {
            openMarketFor(adUrl);
        }
        else {
            initWebView();
            webView.loadUrl(adUrl);
        }
    }

    public final void openMarketFor(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // These flags let startActivity work from a non-activity context and keep the store launch
        // out of history and recents.
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // 优先交给Google Play应用打开
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            if ("com.android.vending".equals(info.activityInfo.packageName)) {
                ActivityInfo activityInfo = info.activityInfo;
                intent.setClassName(activityInfo.packageName, activityInfo.name);
                break;
            }
        }

        try {
            // Failures such as no matching activity are swallowed, so a click never crashes the
            // caller.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Uri uri = Uri.parse(url);
        String pkg = uri.getQueryParameter("id");
        TextUtils.isEmpty(pkg);
    }

    public final void initWebView() {

        // Each call builds a new WebView and only a soft reference is kept, so redirect chains run
        // on a view that is never shown.
        webView = new WebView(context);
        webViews.add(new SoftReference<WebView>(webView));

        webView.getSettings().setJavaScriptEnabled(true);
        // Images are blocked because the page is only followed for its redirects, not displayed.
        webView.getSettings().setBlockNetworkImage(true);

        webView.setDownloadListener(downloadListener);
        webView.setWebViewClient(webViewClient);
    }

    public DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            new StringBuilder().append("onDownloadStart:").append(url);

            startDownload(url);
        }
    };

    public final void startDownload(String url) {
        if(TextUtils.isEmpty(url)) {
            return;
        }

        //创建下载任务
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The request is enqueued with default settings, with no title or destination set here.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        //添加一个下载任务
        downloadManager.enqueue(request);
    }

    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            new StringBuilder().append("onPageFinished:").append(url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            new StringBuilder().append("onReceivedError:").append(failingUrl).append(" ").append(errorCode).append(" ").append(description);
        }

        /**
         * 所有页面跳转都过这个方法。
         * <p>
         * 需要判断跳转后的页面链接是否是Google Play，如果是，直接马上执行跳转。
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            new StringBuilder().append("shouldOverrideUrlLoading:").append(url);

            if (isGooglePlayUrl(url)) {
                openMarketFor(url);
                return true;
            }

            // Every URL is loaded in this same view and true is returned, so redirects never leave
            // for an outside browser.
            view.loadUrl(url);
            return true;
        }
    };

    public static boolean isGooglePlayUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;

        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // Matches the web hosts play.google.com and market.android.com, or any URL with the
        // market: scheme.
        return "play.google.com".equals(host)
                || "market.android.com".equals(host)
                || "market".equals(scheme);
    }

}
