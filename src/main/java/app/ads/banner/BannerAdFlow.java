/*
 * Drives one banner ad slot through a small state machine: a request goes out through AdManager,
 * the response is checked against the banner size, views are built into the AdView, and listener
 * callbacks report each step. changeState is the one place that moves between states 0 (idle), 1
 * (requesting), 2 (loaded) and 3 (destroyed), and the load callback calls back into it after
 * rendering. Rendering and every listener notification are posted through TaskExecutor. adData,
 * filled by the callback, is shared by rendering and click handling, so both depend on a
 * successful response having arrived first.
 */
package app.ads.banner;

import landavik.web.AdClickHandler;
import landavik.web.LandavikLog;
import landavik.web.DpUtil;
import landavik.web.TaskExecutor;

import adrequest.AdManager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelor.ads.avazusdk.R;
import com.lanbelor.ads.avazusdk.banner.AdSize;
import com.lanbelor.ads.avazusdk.banner.AdView;
import com.lanbelor.ads.avazusdk.base.AdError;
import com.lanbelor.ads.avazusdk.base.AdListener;
import com.lanbelor.ads.avazusdk.data.ResponseData;
import com.lanbelor.ads.avazusdk.data.SimpleAdData;

import image.ImageLoader;
import image.ImageOptions;

/**
 * Acts as the click listener for every view it renders, so a tap on the banner or on its action
 * button opens the cached click URL.
 */
public class BannerAdFlow implements View.OnClickListener {

    /**
     * 横幅广告的加载状态控制与界面展示，包含点击处理
     */


    /**
     * 状态
     */
    public int state;



    /**
     * 界面展示
     */
    public Context context;
    /**
     * Read inside each posted task rather than when the task is posted, so a listener set after a
     * request still receives the callbacks that have not yet run.
     */
    public AdListener adListener;
    /**
     * Host container: it supplies the app and placement ids for the request, rendering replaces
     * all its children, and destroy empties it.
     */
    public AdView adView;
    /**
     * Limited by the constructor to the 50 and 250 heights; it picks the layout, the validation
     * rule and the pixel height of the layout params.
     */
    public AdSize adSize;

    /**
     * 缓存数据
     */
    public SimpleAdData adData;

    /**
     * A null size throws IllegalArgumentException and any size other than the two banner heights
     * throws UnsupportedOperationException, before any field is set.
     */
    public BannerAdFlow(Context context, AdView adView, AdSize adSize) {
        if (adSize == null) {
            throw new IllegalArgumentException("AdSize must be not null.");
        } else if (adSize != AdSize.BANNER_HEIGHT_50 && adSize != AdSize.BANNER_HEIGHT_250) {
            throw new UnsupportedOperationException("Only support BANNER_HEIGHT_50,BANNER_HEIGHT_250");
        }
        // An Activity is swapped for its application context, so the flow keeps that context for
        // inflation, image loading and clicks without holding on to the Activity.
        this.context = context instanceof Activity ? context.getApplicationContext() : context;
        this.adView = adView;
        this.adSize = adSize;
        // Starts idle; nothing is requested until changeState(1).
        this.state = 0;
    }


    /**
     * 控制
     *
     * 0 >> 1、3
     * 1 >> 0、3、2
     * 2 >> 3
     */
    public synchronized boolean changeState(int nextState) {
        // Synchronized, so concurrent callers see one state at a time; true means the move was
        // allowed, and false leaves the state unchanged. For example, from 2 only 3 is accepted,
        // so changeState(1) returns false and no second request goes out.
        switch (this.state) {
            case 0:
                if (nextState == 1) {
                    // The state becomes 1 before the request is sent, so a second changeState(1)
                    // while it is pending returns false instead of sending a duplicate.
                    state = 1;
                    notifyAdRequest();
                    // The result comes back through loadListener, which does not set the state
                    // itself but posts a task that calls changeState(2).
                    AdManager.getInstance().requestAd(context,adView.getAppId(), adView.getPlacementId(), loadListener);
                    return true;
                } else if (nextState == 3) {
                    destroy();
                    return true;
                }
                return false;
            case 1:
                if (nextState == 0) {
                    // Returns to 0 without notifying anyone, which allows a fresh request
                    // afterwards.
                    state = 0;
                    return true;
                } else if (nextState == 2) {
                    state = 2;
                    // Success is reported only through this move, so the listener hears
                    // onAdLoadSuccess at most once each time the flow enters state 1.
                    notifyLoadSuccess();
                    return true;
                }else if(nextState == 3) {
                    destroy();
                    return true;
                }
                return false;
            case 2:
                if (nextState == 3) {
                    destroy();
                    return true;
                }
                return false;
            case 3:
                // Destroyed is final: every later request is logged and refused.
                LandavikLog.logConfig("FlowInterstitial destroyed. Ignoring all requests.");
                return false;
            default:
                return false;
        }
    }

    /**
     * Skips the state check when called directly; a render task that is still pending then sees
     * state 3 and does nothing.
     */
    public final void destroy(){
        adView.removeAllViews();
        state = 3;
    }

    /**
     * Receives the outcome of the AdManager request; every rejection goes to notifyLoadFailure
     * with code -1 and leaves the state as it was.
     */
    public final AdManager.AdLoadCallback loadListener = new AdManager.AdLoadCallback() {

        @Override
        public void onFailure(Context context, String error) {
            notifyLoadFailure(new AdError(-1, error));
        }

        // Checks in order that the response is present, marked successful and carrying ad data,
        // and uses the server message as the failure text in the second case. The ad data is
        // converted to banner form and stored in adData before the size checks.
        public void handleResponse(Context context, ResponseData responseData) {
            if (responseData == null) {
                notifyLoadFailure(new AdError(-1, "response data is null"));
                return;
            }

            if (!responseData.isSuccess()) {
                notifyLoadFailure(new AdError(-1, responseData.getMessage()));
                return;
            }

            if (responseData.getAdData() == null) {
                notifyLoadFailure(new AdError(-1, "ad data is null"));
                return;
            }
            adData = responseData.getAdData().toSimpleBannerAdData();

            // A 50 banner needs a small picture or a title, and a 250 banner needs a title. For
            // example, a 50 response with a title but no small picture passes and is drawn with
            // the text layout.
            if (isBanner50()) {
                if (TextUtils.isEmpty(adData.getAdSmallPic()) && TextUtils.isEmpty(adData.getAdTitle())) {
                    notifyLoadFailure(new AdError(-1, "ad no pic and title"));
                    return;
                }
            } else {
                if (TextUtils.isEmpty(adData.getAdTitle())) {
                    notifyLoadFailure(new AdError(-1, "ad no title"));
                    return;
                }
            }

            // Rendering and the change to 2 run as one task, so the success callback comes only
            // after the views exist. If the flow was destroyed first, nothing is rendered.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (state == 3) {
                        return;
                    }
                    renderView();
                    changeState(2);
                }
            });
        }

        @Override
        public void onSuccess(Context context, Object o) {
            // Casts the untyped result to ResponseData before handling it.
            handleResponse(context, (ResponseData) o);
        }

        @Override
        public void onComplete(Context context) {

        }
    };

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public final void notifyAdClicked() {
        // Like the other notify methods, this posts to TaskExecutor and checks adListener when the
        // task runs, so with no listener the event is dropped.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdClicked(adView);
                }
            }
        });
    }

    public void notifyLoadFailure(final AdError adError) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoadFailure(adView, adError);
                }
            }
        });
    }

    public void notifyLoadSuccess() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoadSuccess(adView);
                }
            }
        });
    }

    public final void notifyAdRequest() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdRequest(adView);
                }
            }
        });
    }

    /**
     * Builds the view that matches adSize from adData and swaps it into adView, so adData must
     * already be set.
     */
    public final void renderView() {
        View view = null;
        if (adSize == AdSize.BANNER_HEIGHT_50) {
            String adPic = adData.getAdSmallPic();

            if (TextUtils.isEmpty(adPic)) {
                // With no small picture the text layout is used, with adIconView shown.
                view = createSmallTextView(true);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.view_style_banner_small_pic, null);

                ImageView bgView = view.findViewById(R.id.bgView);

                ImageOptions processor = new ImageOptions();
                // A .gif suffix, checked case-insensitively, makes the loader treat the picture as
                // animated; for example BANNER.GIF matches.
                if (adPic.toLowerCase().endsWith(".gif")) {
                    processor.asGif();
                }
                ImageLoader.INSTANCE.load(context, bgView, adPic, processor);
            }
        } else if (adSize == AdSize.BANNER_HEIGHT_250) {
            String largePic = adData.getAdLargePic();

            if (TextUtils.isEmpty(largePic)) {
                // With no large picture, title, description and action text share one layout, and
                // the action button is also clickable.
                view = LayoutInflater.from(context).inflate(R.layout.view_style_banner_large_text, null);
                View contentView = view.findViewById(R.id.contentView);
                ImageView iconView = view.findViewById(R.id.iconView);

                TextView titleView = view.findViewById(R.id.titleView);
                TextView descView = view.findViewById(R.id.descView);
                TextView actionView = view.findViewById(R.id.actionView);

                titleView.setText(adData.getAdTitle());
                descView.setText(adData.getAdDesc());
                actionView.setText(adData.getActionText());

                actionView.setOnClickListener(this);

                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
                // Without an icon, the icon is hidden and the content gets a 41 dp top margin;
                // with one, the margin is 0. The params are set again so the change takes effect.
                if (TextUtils.isEmpty(adData.getAdIcon())) {
                    iconView.setVisibility(View.GONE);
                    mlp.topMargin = DpUtil.dpToPx(context, 41);
                } else {
                    iconView.setVisibility(View.VISIBLE);
                    ImageLoader.INSTANCE.load(context, iconView, adData.getAdIcon());
                    mlp.topMargin = 0;
                }
                contentView.setLayoutParams(mlp);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.view_style_banner_large_pic, null);

                ImageView bgView = view.findViewById(R.id.bgView);
                ImageView coverView = view.findViewById(R.id.coverView);

                FrameLayout bottomView = view.findViewById(R.id.bottomView);
                // The same picture is drawn twice: blurred as the background and unblurred on top,
                // animated if it is a .gif; the text strip without the ad badge goes into
                // bottomView.
                ImageLoader.INSTANCE.load(context, bgView, largePic, new ImageOptions().blur());

                ImageOptions processor = new ImageOptions();
                if (largePic.toLowerCase().endsWith(".gif")) {
                    processor.asGif();
                }
                ImageLoader.INSTANCE.load(context, coverView, largePic, processor);

                View smallView = createSmallTextView(false);
                bottomView.addView(smallView);
            }
        }

        if (adView != null && view != null) {
            // The whole view is clickable and replaces any earlier banner; its height comes from
            // adSize.
            view.setOnClickListener(this);
            adView.removeAllViews();

            ViewGroup.LayoutParams lp = createLayoutParams();
            adView.addView(view, lp);

            // Only a host without layout params gets full width and the banner height; params
            // already set on the host stay as they are.
            if (adView.getLayoutParams() == null) {
                ViewGroup.LayoutParams lp2 = createLayoutParams();
                adView.setLayoutParams(lp2);
            }
        }
    }

    public final ViewGroup.LayoutParams createLayoutParams() {

        int widthSpec = ViewGroup.LayoutParams.MATCH_PARENT;
        // The height is the pixel value adSize reports for this context, and the width fills the
        // parent.
        int heightSpec = adSize.getHeightInPixels(this.context);
        return new ViewGroup.LayoutParams(widthSpec, heightSpec);
    }

    /**
     * Inflates the compact text layout; auto shows adIconView, and is true for the standalone 50
     * banner and false when the strip sits under the 250 picture.
     */
    public final View createSmallTextView(boolean auto) {

        View view = LayoutInflater.from(context).inflate(R.layout.view_style_banner_small_text, null);
        TextView actionView = view.findViewById(R.id.actionView);
        actionView.setText(adData.getActionText());
        actionView.setOnClickListener(this);

        ImageView iconView = view.findViewById(R.id.iconView);
        LinearLayout textContentView = view.findViewById(R.id.textContentView);
        TextView titleView = view.findViewById(R.id.titleView);
        TextView descView = view.findViewById(R.id.descView);

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) textContentView.getLayoutParams();
        // With no icon, the icon is hidden and the text gets a 20 dp left margin; otherwise the
        // icon is loaded and the margin is 10 dp.
        if (TextUtils.isEmpty(adData.getAdIcon())) {
            iconView.setVisibility(View.GONE);
            mlp.leftMargin = DpUtil.dpToPx(context, 20);
        } else {
            iconView.setVisibility(View.VISIBLE);
            ImageLoader.INSTANCE.load(context, iconView, adData.getAdIcon());
            mlp.leftMargin = DpUtil.dpToPx(context, 10);
        }

        // With no description the title may take two lines; otherwise title and description get
        // one line each.
        if (TextUtils.isEmpty(adData.getAdDesc())) {
            titleView.setMaxLines(2);
            descView.setVisibility(View.GONE);
        } else {
            titleView.setMaxLines(1);
            descView.setVisibility(View.VISIBLE);
            descView.setText(adData.getAdDesc());
        }
        titleView.setText(adData.getAdTitle());

        // ad icon
        View adIconView = view.findViewById(R.id.adIconView);
        adIconView.setVisibility(auto ? View.VISIBLE : View.GONE);

        return view;
    }

    public final boolean isBanner50() {
        return this.adSize == AdSize.BANNER_HEIGHT_50;
    }

    @Override
    public void onClick(View v) {
        // The click URL comes from adData, which was cached when the banner was rendered; the
        // click is reported after it has been handed to AdClickHandler.
        AdClickHandler.create(context).handleAdClick(adData.getClickUrl());
        notifyAdClicked();
    }
}
