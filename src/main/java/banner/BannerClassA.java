package banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

/** The SDK's HTML banner: a WebView showing the served markup; link taps are the ad's clicks. */
public class BannerClassA extends WebView {
    public interface Listener {
        void onLoaded(BannerClassA view);

        void onClicked(String url);
    }

    public static final String BASE_URL = "https://localhost/";

    @SuppressLint("SetJavaScriptEnabled")
    public BannerClassA(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setBackgroundColor(Color.TRANSPARENT);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    public void loadBanner(Map params, final Listener listener) {
        setWebViewClient(new WebViewClient() {
            private boolean loaded;

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!loaded) {
                    loaded = true;
                    listener.onLoaded(BannerClassA.this);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                listener.onClicked(url);
                return true;
            }
        });
        loadDataWithBaseURL(BASE_URL, wrap((String) params.get("Html-Response-Body")), "text/html", "UTF-8", null);
    }

    protected String wrap(String html) {
        return html;
    }
}
