/*
 * Public entry point for an interstitial ad. Loading, showing and destroying all go through
 * attemptStateTransition, a synchronized state machine over five integer states. Loading registers
 * a local broadcast receiver and asks the controller to fetch the ad, and the controller then
 * moves the state to loaded or destroyed and calls the dispatch methods. Showing starts
 * InterstitialActivity with the stored data and this instance's identifier. The activity's show,
 * click and close broadcasts come back through EventForwardingReceiver, which filters them by that
 * identifier. All listener callbacks are queued on TaskExecutor.
 */
package com.lanbelor.ads.avazusdk.interstitial;

import adbase.BaseAd;

import landavik.web.LandavikLog;
import landavik.web.DpUtil;
import landavik.web.TaskExecutor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanbelor.ads.avazusdk.base.AdError;
import com.lanbelor.ads.avazusdk.base.AdListener;
import com.lanbelor.ads.avazusdk.data.SimpleAdData;

/**
 * An ad that is displayed on the screen to fill the interstitial ad slots
 * in your application.
 */
@Keep
public final class InterstitialAd extends BaseAd
{

    /**
     * A prefix shared by the three actions and the extra key keeps them apart from other local
     * broadcasts.
     */
    private static final String PREFIX = "LANDAVIK_INTERSTITIAL_";
    static final String ACTION_INTERSTITIAL_CLICK = PREFIX + "COM.AMBER.ACTION.CLICK";
    static final String ACTION_INTERSTITIAL_CLOSE = PREFIX + "COM.AMBER.ACTION.CLOSE";
    static final String ACTION_INTERSTITIAL_SHOW = PREFIX + "COM.AMBER.ACTION.SHOW";

    /**
     * Extra key under which InterstitialActivity puts the identifier; the receiver reads the same
     * key.
     */
    static final String BROADCAST_IDENTIFIER_KEY = PREFIX + "BROADCAST_IDENTIFIER";

    // Requests the ad data and reports the result back to this ad.
    private InterstitialAdController mInterstitialAdController;

    /**
     * Volatile so that a value written on one thread is visible to the queued runnables if they
     * run on another.
     */
    private volatile AdListener mAdListener;
    private EventForwardingReceiver mEventForwardingBroadcastReceiver = new EventForwardingReceiver();
    // States: 0 idle, 1 loading, 2 loaded, 3 showing, 4 destroyed.
    private volatile int mCurrentInterstitialState = 0;

    /**
     * Set by dispatchOnAdLoadSuccess and handed to the activity when the ad is shown.
     */
    private volatile SimpleAdData mSimpleAdData;

    private final String mBroadcastIdentifier;

    /**
     * The identifier joins the prefix with a value from DpUtil.nextId; the receiver uses it to
     * pick out this instance's broadcasts on the shared local bus.
     */
    public InterstitialAd(Context context, String appId, String placementId)
    {
        super(context, appId, placementId);
        final StringBuilder builder = new StringBuilder();
        builder.append("LANDAVIK_INTERSTITIAL_").append(DpUtil.nextId());
        mBroadcastIdentifier = builder.toString();
        mInterstitialAdController = new InterstitialAdController(context, this);
    }

    @Override
    public final void loadAd()
    {
        // Takes effect only from idle. In every other state the request is refused, with a log
        // line where one is written.
        attemptStateTransition(1);
    }

    /**
     * The listener is read when the runnable runs, not when it is queued, so a listener set or
     * cleared in between is the one that decides the callback.
     */
    private void dispatchOnAdRequest()
    {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run()
            {
                if (mAdListener != null)
                {
                    mAdListener.onAdRequest(InterstitialAd.this);
                }
            }
        });
    }

    /**
     * The data is stored before the callback is queued, so a listener that calls show from
     * onAdLoadSuccess finds it set.
     */
    public void dispatchOnAdLoadSuccess(SimpleAdData simpleAdData)
    {
        this.mSimpleAdData = simpleAdData;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run()
            {
                if (mAdListener != null)
                {
                    mAdListener.onAdLoadSuccess(InterstitialAd.this);
                }
            }
        });
    }

    public void dispatchOnAdLoadFailure(final AdError error)
    {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run()
            {
                if (mAdListener != null)
                {
                    mAdListener.onAdLoadFailure(InterstitialAd.this, error);
                }
            }
        });
    }

    @Override
    public final void setAdListener(AdListener adListener)
    {
        this.mAdListener = adListener;
    }

    /**
     * Returns true only from the loaded state, where the transition starts the activity and moves
     * to showing.
     */
    public final boolean show()
    {
        return attemptStateTransition(3);
    }

    /**
     * Broadcast Receiver that forwards the interstitial's events to the listener.
     */
    public class EventForwardingReceiver extends BroadcastReceiver
    {
        /**
         * Given an intent containing a broadcastIdentifier, returns true if this interstitial
         * is associated with it.
         */
        public boolean isOwnBroadcast(final Intent intent)
        {
            if (null == intent)
            {
                return false;
            }

            final String broadcastIdentifierFromIntent =
                    intent.getStringExtra(InterstitialAd.BROADCAST_IDENTIFIER_KEY);
            // mBroadcastIdentifier is never null after the constructor, so an intent without the
            // extra never matches.
            return TextUtils.equals(
                    mBroadcastIdentifier,
                    broadcastIdentifierFromIntent);
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (!isOwnBroadcast(intent))
            {
                return;
            }

            String action = intent.getAction();
            if (ACTION_INTERSTITIAL_SHOW.equals(action))
            {
                dispatchOnAdShow();
            }
            else if (ACTION_INTERSTITIAL_CLOSE.equals(action))
            {
                // Close ends a showing, so the receiver unregisters itself before forwarding the
                // event. Later broadcasts for this ad are no longer received unless loading
                // registers it again.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                dispatchOnAdClose();
            }
            else if (ACTION_INTERSTITIAL_CLICK.equals(action))
            {
                dispatchOnAdClicked();
            }

        }
    }

    /**
     * Lists the three actions InterstitialActivity sends. The identifier check happens in
     * onReceive, because a filter cannot match on extras.
     */
    private IntentFilter getIntentFilter()
    {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_INTERSTITIAL_SHOW);
        intentFilter.addAction(ACTION_INTERSTITIAL_CLOSE);
        intentFilter.addAction(ACTION_INTERSTITIAL_CLICK);
        return intentFilter;
    }

    private void dispatchOnAdShow()
    {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run()
            {
                if (mAdListener != null)
                {
                    mAdListener.onAdShow(InterstitialAd.this);
                }
            }
        });
    }

    private void dispatchOnAdClose()
    {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run()
            {
                if (mAdListener != null)
                {
                    mAdListener.onAdClose(InterstitialAd.this);
                }
            }
        });
    }

    private void dispatchOnAdClicked()
    {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run()
            {
                if (mAdListener != null)
                {
                    mAdListener.onAdClicked(InterstitialAd.this);
                }
            }
        });
    }

    /**
     * After state 4 every transition is refused, so this instance can neither load nor show again.
     */
    private void setInterstitialStateDestroy()
    {
        mCurrentInterstitialState = 4;
        LocalBroadcastManager.getInstance(getContext().getApplicationContext())
                .unregisterReceiver(mEventForwardingBroadcastReceiver);
    }

    /**
     * Returns true if an interstitial ad is currently loaded and can be displayed.
     */
    public final boolean isLoaded()
    {
        // Only state 2 counts, so this returns false while the ad is loading, showing or
        // destroyed.
        return mCurrentInterstitialState == 2;
    }

    @Override
    public final void destroy()
    {
        // Succeeds from every state except destroyed itself.
        attemptStateTransition(4);
    }

    /**
     * Attempts to move to a new flow state.
     *
     * @return {@code true} if the state transition was successful and the new state was set,
     * {@code false} to indicate an illegal state transition which must be ignored.
     */
    public synchronized boolean attemptStateTransition(int newState)
    {
        // Example: loadAd moves a new ad from 0 to 1; the controller's success moves 1 to 2; show
        // moves 2 to 3 and starts the activity. Nothing here moves showing back to loaded, so
        // after a show isLoaded stays false and loadAd is refused until a transition to 0.
        switch (mCurrentInterstitialState)
        {
            case 1: // loading
                switch (newState)
                {
                    // Requested by the controller once a response passes its checks.
                    case 2:
                        mCurrentInterstitialState = 2;
                        return true;
                    case 3:
                        LandavikLog.logConfig("Interstitial is not ready to be shown yet.");
                        return false;
                    case 1:
                        // Loading already.
                        return false;
                    case 0:
                        mCurrentInterstitialState = 0;
                        return true;
                    case 4:
                        setInterstitialStateDestroy();
                        return true;
                    default:
                        return false;
                }
            case 2: // loaded
                switch (newState)
                {
                    case 1:
                        LandavikLog.logConfig("Interstitial already loaded. Not loading another.");
                        return false;
                    case 2:
                        // Loaded already;
                        return false;
                    case 3:
                        // The activity is started while the lock is held and before the state
                        // changes, using the data stored by dispatchOnAdLoadSuccess.
                        InterstitialActivity.start(getContext(), mSimpleAdData, mBroadcastIdentifier);
                        mCurrentInterstitialState = 3;
                        return true;
                    // A loaded ad cannot return to idle; only destroy discards it.
                    case 0:
                        return false;
                    case 4:
                        setInterstitialStateDestroy();
                        return true;
                    default:
                        return false;
                }
            case 0: // idle
                switch (newState)
                {
                    case 3:
                        LandavikLog.logConfig("No interstitial loading or loaded.");
                        return false;
                    case 1:
                        // The state is set before the request is made. If the controller calls
                        // back on this same thread, the reentrant lock lets its transition to 2 or
                        // 4 run, and it finds the state already loading.
                        mCurrentInterstitialState = 1;
                        // The receiver is registered at load time, before the activity can send
                        // any event.
                        LocalBroadcastManager.getInstance(getContext())
                                .registerReceiver(mEventForwardingBroadcastReceiver, getIntentFilter());
                        dispatchOnAdRequest();
                        mInterstitialAdController.loadAd();
                        return true;
                    case 0:
                    case 2:
                        // Nothing to do.
                        return false;
                    case 4:
                        setInterstitialStateDestroy();
                        return true;
                    default:
                        return false;
                }
            case 3: // showing
                switch (newState)
                {
                    case 1:
                        LandavikLog.logConfig("Interstitial already showing. Not loading another.");
                        return false;
                    case 2:
                        return false;
                    case 3:
                        LandavikLog.logConfig("Already showing an interstitial. Cannot show it again.");
                        return false;
                    // Showing can be reset to idle, after which loadAd is accepted again.
                    case 0:
                        mCurrentInterstitialState = 0;
                        return true;
                    case 4:
                        setInterstitialStateDestroy();
                        return true;
                    default:
                        return false;
                }
            case 4: // destroyed
                // Destroyed is final, whatever state is requested.
                LandavikLog.logConfig("FlowInterstitial destroyed. Ignoring all requests.");
                return false;
            default:
                return false;
        }
    }
}
