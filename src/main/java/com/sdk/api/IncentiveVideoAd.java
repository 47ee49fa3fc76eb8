/*
 * Wraps a VideoCardAd in a rewarded-video flow. load() or preLoadAd() builds a fresh VideoCardAd
 * for the position id, and its listeners turn results into numeric actions. postCallback hands
 * each action to BackgroundExecutor2, which calls the app's listeners from there. The loading flag
 * blocks a second load until a result arrives and also blocks show(). show() opens
 * IncentiveVideoPlayActivity only after a view has been returned.
 */
package com.sdk.api;

import ads.util.BackgroundExecutor2;

import android.content.Context;
import android.view.View;

import com.sdk.imp.IncentiveVideoPlayActivity;

public class IncentiveVideoAd {
    public View adView;
    /**
     * Set by load() and cleared by either load callback. While it is true, further load() calls
     * return at once and show() returns false.
     */
    public boolean loading;
    public Context context;
    public String posId;
    public IncentiveVideoAdListener listener;
    public IncentiveUserBehaviorListener behaviorListener;
    public VideoCardAd videoCardAd;
    public IncentiveVideoPreLoadAdListener preLoadListener;
    public boolean mutedByDefault = false;
    /**
     * Only load() passes this and videoOnlyWifi to VideoCardAd, so set both before calling load();
     * preLoadAd ignores them.
     */
    public int requestMode = 1;
    public boolean videoOnlyWifi = false;

    public IncentiveVideoAd(Context context,String posid) {
        if(context ==null||posid==null){
            throw new RuntimeException("context or posId can not be null.");
        }
        this.context = context;
        this.posId = posid;
    }

    public void preLoadAd(int preLoadCount, IncentiveVideoPreLoadAdListener listener){
        this.preLoadListener = listener;

        // Replaces any VideoCardAd from an earlier load, so canShow and getPrice afterwards refer
        // to this preload instance.
        videoCardAd =new VideoCardAd(context,posId,null);
        videoCardAd.setPreloadCount(preLoadCount);
        videoCardAd.setVext(3000);
        videoCardAd.preload(new VideoCardAd.VideoCardAdPreloadListener() {
            @Override
            public void onLoadSuccess(int preloadCount) {
                // Action 12 routes the count to onAdPreLoaded; action 11 below routes the error
                // code to onAdPreLoadFailed.
                dispatchState(12,preloadCount);
            }

            @Override
            public void onFailed(int errorCode) {
                dispatchState(11,errorCode);
            }
        });
    }

    public void load(){
        if(loading) return;
        loading = true;

        videoCardAd =new VideoCardAd(context,posId,null);
        videoCardAd.setVext(3000);
        videoCardAd.setShowReplayButton(false);
        videoCardAd.setShowLearnMoreButton(false);
        videoCardAd.setShowSkipButton(false);
        videoCardAd.setShowProgressBar(false);
        videoCardAd.setRequestMode(requestMode);
        videoCardAd.setVideoOnlyWifi(videoOnlyWifi);
        // The shared loadListener field receives the result, which clears loading and posts action
        // 1 or 2.
        videoCardAd.load(loadListener);
    }

    public VideoCardAd.VideoCardAdLoadListener loadListener = new VideoCardAd.VideoCardAdLoadListener() {
        @Override
        public void onFailed(int errorCode) {
            loading = false;
            dispatchState(1,errorCode);
        }

        @Override
        public void onLoadSuccess(View view, int originalIndex, int resizedIndex) {
            loading = false;
            adView = view;
            // The resized index goes in the second value slot because case 2 of postCallback reads
            // value2, not value1.
            postCallback(2,0,resizedIndex);
        }
    };

    /**
     * Used for actions that carry one value: it goes in value1 and value2 is 0.
     */
    public final void dispatchState(int action,int value){
        postCallback(action,value,0);
    }

    public View getAdView(){
        return adView;
    }

    public VideoCardAd getVideoCardAd(){
        return videoCardAd;
    }
    public void setIncentiveVideoAdListener(IncentiveVideoAdListener listener){
        this.listener = listener;
        // The listener is also handed to IncentiveVideoPlayActivity, which owns the show, fail and
        // finish callbacks.
        IncentiveVideoPlayActivity.setAdListener(listener);
    }

    public void setUserBehaviorListener(IncentiveUserBehaviorListener listener){
        this.behaviorListener = listener;
    }

    public IncentiveUserBehaviorListener getUserBehaviorListener(){
        return behaviorListener;
    }

    public boolean canShow(){
        // A preload alone leaves adView null, so this stays false until load() succeeds and stores
        // the returned view.
        return context!=null&&videoCardAd!=null&&videoCardAd.canShow()&&getAdView()!=null;
    }

    public boolean show(){
        // Passes this wrapper and the mute preference to the activity. Its result is returned only
        // when every earlier check passes.
        return !loading&&canShow()&&videoCardAd!=null&&IncentiveVideoPlayActivity.show(context,this,mutedByDefault);
    }

    public final void postCallback(final int action, final int value1, final int value2) {
        BackgroundExecutor2.post(new Runnable() {
            @Override
            public void run() {
                // Listeners are read when the runnable runs, so a listener set before it executes
                // still gets the event. Unknown actions are dropped.
                switch (action){
                    case 1:
                        if(listener !=null) listener.onAdLoadFailed(value1);
                        break;
                    case 2:
                        if(listener !=null) listener.onAdLoaded(value2);
                        break;
                    case 11:
                        if(preLoadListener!=null){
                            preLoadListener.onAdPreLoadFailed(value1);
                        }
                        break;
                    case 12:
                        if(preLoadListener!=null){
                            preLoadListener.onAdPreLoaded(value1);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public String getPkgName() {
        // Empty string and 0 are the fallbacks before any load or preload has created a
        // VideoCardAd.
        return videoCardAd!=null?videoCardAd.getPkgName():"";
    }

    /**
     * get application price
     */
    public float getPrice() {
        return videoCardAd!=null?videoCardAd.getPrice():0f;
    }

    public void setRequestMode(int requestMode) {
        this.requestMode = requestMode;
    }
    public void setMutedByDefault(boolean b){
        mutedByDefault = b;
    }
    /**
     * 设置仅展示Wifi环境下的视频广告
     * @param videoOnlyWifi
     */
    public void setVideoOnlyWifi(boolean videoOnlyWifi) {
        this.videoOnlyWifi = videoOnlyWifi;
    }

    /**
     * 激励视频广告的回调
     */
    public interface IncentiveVideoAdListener {
        void onAdLoaded(int rstType);

        void onAdLoadFailed(int rstType);
        /**广告展示回调*/
        void onAdShow();

        void onViewShowFail(String reason);
        /**广告观看完毕回调*/
        void onFinished();

    }

    /**
     * 用户行为的回调
     */
    public interface IncentiveUserBehaviorListener{
        /**视频被点击*/
        void onVideoClicked();
    }

    /**
     * 预加载广告的回调
     */
    public interface IncentiveVideoPreLoadAdListener {
        /**
         * 预加载失败回调
         */
        void onAdPreLoadFailed(int rstType);

        //预加载完成回调
        void onAdPreLoaded(int adNum);
    }
}
