package com.sdk.api;

/** Constants of the own ad SDK: the server base URL and the names of its reported events. */
public class Const {
    public static String BASE_URL = "";

    public enum Event {
        BS_FINISHED, BS_IMPRESSION, BS_LEARN_MORE, BS_LOAD, BS_LOAD_FAIL, BS_LOAD_SUCCESS,
        BS_PLAYBACK_ERROR, BS_PRELOAD, BS_PRELOAD_FAIL, BS_PRELOAD_SUCCESS, BS_REPLAY, BS_SKIP,
        BannerViewController_loadAd, BannerViewController_loadBannerFromAd, BannerViewController_onAdLoaded,
        BannerViewController_onFailed, BannerViewController_parseHtmlData,
        BannerView_loadAd, BannerView_onAdPrepareFail, BannerView_onAdPrepared, BannerView_onClicked,
        BannerView_onFailed, BannerView_onLoaded,
        CLICKED, GET_VIEW, LOAD, LOADED, LOADFAIL, LOAD_PICKS_AD_FAIL, LOAD_PICKS_AD_START,
        LOAD_PICKS_AD_SUCCESS, REPORT_CLICK
    }
}
