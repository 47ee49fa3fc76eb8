/*
 * Builds a banner view for HTML ad content and reports the outcome through ErrorListener. The
 * constructor picks a banner class, loads it through ClassLoaderHelper and, only if that works,
 * fills the params map with the HTML body and position id. create() then posts to the main thread,
 * where it builds the view reflectively and passes it the params. The listener receives the loaded
 * view, each clicked URL, or error code 123 when the class cannot be loaded or the view cannot be
 * built.
 */
package com.sdk.imp;

import android.content.Context;

import backupbanner.BannerClassB;
import banner.BannerClassA;
import banner.ClassLoaderHelper;
import ads.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class BannerViewCreator {
    public Context context;
    /**
     * Holds the values passed to loadBanner, keyed "Html-Response-Body" and "posid"; stays null
     * when the class load in initBannerClass fails.
     */
    public Map params;
    public ErrorListener listener;
    public String htmlBody;
    public String posId;
    /**
     * Class chosen and loaded in initBannerClass; create() instantiates it through its Context
     * constructor.
     */
    public Class bannerClass;

    /**
     * All fields are set before initBannerClass runs, because a load failure calls notifyError
     * while the constructor is still running and needs listener to be assigned already.
     */
    public BannerViewCreator(Context context, ErrorListener listener, String body, boolean useBackup, String posId) {
        this.context = context;
        this.listener = listener;
        this.htmlBody = body;
        this.posId = posId;
        initBannerClass(useBackup);
    }

    /**
     * useBackup true selects BannerClassB, false selects BannerClassA; either way the class is
     * loaded by name through ClassLoaderHelper.
     */
    public final void initBannerClass(boolean useBackup) {
        String clzName = BannerClassA.class.getName();
        if (useBackup) {
            clzName = BannerClassB.class.getName();
        }
        try {
            LogUtils.v("UsBannerView", "banner create class name =" + clzName);
            bannerClass = ClassLoaderHelper.loadClass(clzName);
            // Runs only when loadClass did not throw, so a null params map later tells create()
            // that setup failed.
            buildParams();
        } catch (Exception e) {
            // Reports a load failure from inside the constructor; params stays null, so a later
            // create() call returns without doing anything.
            notifyError(123);
        }
    }

    public void buildParams() {
        params = new HashMap();
        params.put("Html-Response-Body", htmlBody);
        params.put("posid", posId);
    }

    /**
     * Builds the picked banner view on the main thread and loads the HTML into it; the listener
     * gets the view once the page has loaded, and each link tap as a click.
     */
    public void create() {
        // The error was already reported from the constructor, so nothing more is sent here.
        if (params == null) {
            return;
        }
        // Posting to the main Looper makes view construction and loadBanner run on the main
        // thread, whatever thread calls create().
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from the constructor lookup, newInstance, the cast to
                    // BannerClassA or loadBanner goes to the catch below and becomes error 123.
                    BannerClassA view = (BannerClassA) bannerClass.getConstructor(Context.class).newInstance(context);
                    view.loadBanner(params, new BannerClassA.Listener() {
                        @Override
                        public void onLoaded(BannerClassA view) {
                            if (listener != null) listener.onViewCreated(view);
                        }

                        @Override
                        public void onClicked(String url) {
                            if (listener != null) listener.onClicked(url);
                        }
                    });
                } catch (Exception e) {
                    LogUtils.v("UsBannerView", "banner create failed " + e);
                    reportFailure();
                }
            }
        });
    }

    public void reportFailure() {
        notifyError(123);
    }

    public final void notifyError(int code) {
        if (listener != null) {
            listener.onError(code);
        }
    }

    /**
     * Receives the result of a BannerViewCreator: onError with 123 on failure, onViewCreated when
     * the page has loaded, onClicked for each tapped URL.
     */
    public interface ErrorListener {
        void onError(int code);

        void onViewCreated(android.view.View view);

        void onClicked(String url);
    }
}
