/*
 * Runs one full-screen flow ad through the idle, loading, ready, showing and destroyed states, and
 * every change goes through setState, which either applies the change with its side effects or
 * rejects it. Entering LOADING registers a local broadcast receiver and a FlowAdRegistry entry.
 * Entering READY marks the registry entry, and entering SHOWING launches FlowInterstitialActivity
 * with the ad data and this instance's identifier. Show, dismiss and click broadcasts that carry
 * that identifier become the inherited callback's onAdShow, onAdClose and onAdClick, and
 * destroying rejects every later request.
 */
package ads.flow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ads.controller.AdController;
import interstitial.BaseInterstitialAd;

import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.interstitial.flow.FlowInterstitialActivity;
import com.lanbelor.ads.utils.AdUtils;
import com.lanbelor.ads.utils.LogUtils;

public class FlowInterstitial extends BaseInterstitialAd {

    public enum State {
        IDLE, LOADING, READY, SHOWING, DESTROYED
    }

    /**
     * Volatile so isReady can read it without the lock that setState holds while writing it.
     */
    public volatile State state;
    public FlowAdData adData;
    /**
     * Created once per instance, so the receiver registered on entering LOADING is the same object
     * that is later unregistered.
     */
    public ActionReceiver receiver = new ActionReceiver();
    /**
     * Taken from AdUtils.nextId(). It is passed to the launched activity and compared with the
     * identifier extra of each received broadcast.
     */
    public final long identifier;

    public FlowInterstitial(@NonNull AdController controller, @NonNull FlowAdData adData) {
        super(controller);
        this.adData = adData;
        identifier = AdUtils.nextId();
        state = State.IDLE;
    }

    @Override
    public boolean isReady() {
        return state == State.READY;
    }

    /**
     * Moves IDLE to LOADING and straight on to READY in one call, so registration and the ready
     * mark happen together. Both return values are ignored: from LOADING only the second step is
     * accepted, and from READY, SHOWING or DESTROYED both steps are rejected.
     */
    public void loadAd() {
        setState(State.LOADING);

        setState(State.READY);
    }

    @Override
    public void destroyAd() {
        setState(State.DESTROYED);
        // Runs whether or not the transition above was accepted, so a second destroyAd still calls
        // it.
        onAdDestroyed();
    }

    @Override
    public void showAd(Activity activity) {
        // The activity argument is unused, and the launch inside setState starts the activity from
        // getContext().
        setState(State.SHOWING);
    }

    /**
     * Attempt to transition to {@code desiredState}.
     * <p><br>
     * This centralizes state changes for this interstitial
     * to block unexpected transitions.
     *
     * @return whether the transition was accepted
     */
    public final synchronized boolean setState(@NonNull State desiredState) {
        // Set on every rejected transition, though only some rejections also log a reason.
        boolean failAndLog = false;

        switch (state) {
            case IDLE:
                switch (desiredState) {
                    case IDLE:
                    case READY:
                        failAndLog = true;
                        break;
                    case SHOWING:
                        failAndLog = true;
                        LogUtils.logConfig("No interstitial loading or loaded.");
                        break;
                    case LOADING:
                        state = State.LOADING;
                        // Registration happens only on this edge, so the receiver is registered
                        // from LOADING until unregister.
                        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, createFilter());
                        FlowAdRegistry.register(this);
                        break;
                    case DESTROYED:
                        unregister();
                        break;
                }
                break;

            case LOADING:
                switch (desiredState) {
                    // LOADING and SHOWING are the only states that can fall back to IDLE, and no
                    // unregister is done on that path, so the receiver stays registered.
                    case IDLE:
                        state = State.IDLE;
                        break;
                    case LOADING:
                        failAndLog = true;
                        break;
                    case READY:
                        state = State.READY;
                        FlowAdRegistry.markReady(this);
                        break;
                    case SHOWING:
                        failAndLog = true;
                        LogUtils.logConfig("Interstitial is not ready to be shown yet.");
                        break;
                    case DESTROYED:
                        unregister();
                        break;
                }
                break;

            case READY:
                switch (desiredState) {
                    case IDLE:
                    case READY:
                        failAndLog = true;
                        break;
                    case LOADING:
                        failAndLog = true;
                        LogUtils.logConfig("Interstitial already loaded. Not loading another.");
                        break;
                    case SHOWING:
                        // The activity is launched before the state changes, so if launch throws,
                        // the instance stays READY.
                        FlowInterstitialActivity.launch(getContext(), adData, identifier);
                        state = State.SHOWING;
                        break;
                    case DESTROYED:
                        unregister();
                        break;
                }
                break;

            case SHOWING:
                switch (desiredState) {
                    case IDLE:
                        state = State.IDLE;
                        break;
                    case READY:
                        failAndLog = true;
                        break;
                    case LOADING:
                        failAndLog = true;
                        LogUtils.logConfig("Interstitial already showing. Not loading another.");
                        break;
                    case SHOWING:
                        LogUtils.logConfig("Already showing an interstitial. Cannot show it again.");
                        failAndLog = true;
                        break;
                    case DESTROYED:
                        unregister();
                        break;
                }
                break;

            case DESTROYED:
                failAndLog = true;
                LogUtils.logConfig("FlowInterstitial destroyed. Ignoring all requests.");
                break;
        }

        // Example: from READY, asking for SHOWING launches the activity and returns true, while
        // asking for SHOWING again from SHOWING logs and returns false.
        return !failAndLog;
    }

    /**
     * These three actions must match the strings compared in ActionReceiver.onReceive.
     */
    public final IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renrafen.action.interstitial.show");
        filter.addAction("com.renrafen.action.interstitial.dismiss");
        filter.addAction("com.renrafen.action.interstitial.click");
        return filter;
    }

    public final void unregister() {
        state = State.DESTROYED;
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }


    public class ActionReceiver extends BroadcastReceiver {

        public boolean matchesIdentifier(final Intent intent) {
            if (null == intent) {
                return false;
            }
            // A broadcast without the extra reads as -1, so it is ignored unless identifier is -1.
            final long id = intent.getLongExtra("flow_broadcast_identifier", -1L);
            return identifier == id;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!matchesIdentifier(intent)) {
                return;
            }

            String action = intent.getAction();

            if ("com.renrafen.action.interstitial.show".equals(action)) {
                callback.onAdShow(FlowInterstitial.this);
            } else if ("com.renrafen.action.interstitial.dismiss".equals(action)) {
                // On dismiss the receiver removes itself before onAdClose, but setState is not
                // called here, so the state stays SHOWING.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                callback.onAdClose(FlowInterstitial.this);
            } else if ("com.renrafen.action.interstitial.click".equals(action)) {
                callback.onAdClick(FlowInterstitial.this);
            }

        }
    }
}
