/*
 * Front object for parallel ad loading. The constructor picks one load-process strategy from the
 * load method: the replace variant, the interruptible variant, or OldParallelAdapterImpl. Every
 * controller result is then delegated to that strategy. Strategies report through a private
 * ParallelCallbackProxy, which logs and forwards to the caller's IAdListener. Bidding load methods
 * get a BiddingAdMatcher, and setSpecialBiddingAdMatcher can later swap in a
 * SpecialBiddingAdMatcher when the strategy accepts matchers.
 */
package com.dorroto.sdk.amberadsdk.ad.adapter.parallel;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.adapter.parallel.matcher.BiddingAdMatcher;
import com.dorroto.sdk.amberadsdk.ad.adapter.parallel.matcher.IAdMatcherSetter;
import com.dorroto.sdk.amberadsdk.ad.adapter.parallel.matcher.SpecialBiddingAdMatcher;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdLoadProcessStrategy;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdShowListener;
import com.dorroto.sdk.amberadsdk.bidding.BiddingHelper;
import com.dorroto.sdk.amberadsdk.config.AdLoadMethodHelper;
import com.dorroto.sdk.amberadsdk.manager.IParallelAdapter;
import com.dorroto.sdk.amberadsdk.multinative.base.MultiController;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

import java.util.List;

public class ParallelAdapterProxy implements IParallelAdapter<IAdController, IAd> {
	private static final String TAG = "ParallelAdapterProxy";
	private IAdLoadProcessStrategy mAdLoadProcessStrategy;
	/**
	 * Kept so that setSpecialBiddingAdMatcher can build its matcher over the same controllers.
	 */
	private List<IAdController> mControllers;

	public ParallelAdapterProxy(Context context, List<IAdController> controllers, int loadMethod, int replaceCount, String configId, String placementId, int mediation, long contentExpire, IAdListener adListener) {
		mControllers = controllers;
		// The strategies receive the controller count. In the interruptible strategy, the final
		// failure fires when the failure count reaches this number. The list must not be null.
		int adCount = controllers.size();

		IParallelCallback parallelCallbackProxy = new ParallelCallbackProxy(adListener);
		// Replace is tested first, so a load method that matched both checks would get the replace
		// strategy.
		if (AdLoadMethodHelper.isBelongToReplaceParallel(loadMethod)) {
			mAdLoadProcessStrategy = new ParallelReplaceLoadListenerImpl(context, loadMethod, replaceCount, configId, placementId, mediation, adCount, parallelCallbackProxy);
		} else if (AdLoadMethodHelper.isBelongToInterruptibleParallel(loadMethod)) {
			mAdLoadProcessStrategy = new ParallelInterruptibleAdapterImpl(context, adCount, parallelCallbackProxy);
		} else {
			mAdLoadProcessStrategy = new OldParallelAdapterImpl(context, adCount, contentExpire, parallelCallbackProxy);
		}
		// A matcher is installed only for bidding load methods and only on strategies that
		// implement IAdMatcherSetter. Otherwise the strategy keeps its own default,
		// DefaultAdMatcher in the interruptible case.
		if (mAdLoadProcessStrategy instanceof IAdMatcherSetter && BiddingHelper.isBiddingLoadMethod(loadMethod)) {
			((IAdMatcherSetter) mAdLoadProcessStrategy).setAdMatcher(new BiddingAdMatcher(controllers));
		}
	}

	/**
	 * Replaces any matcher set in the constructor. Has no effect on strategies without matcher
	 * support.
	 */
	public void setSpecialBiddingAdMatcher() {
		if (mAdLoadProcessStrategy instanceof IAdMatcherSetter) {
			((IAdMatcherSetter) mAdLoadProcessStrategy).setAdMatcher(new SpecialBiddingAdMatcher(mControllers));
		}
	}

	@Override
	public void onAdLoadSuccess(IAdController controller, IAd adImpl) {
		mAdLoadProcessStrategy.onAdLoadSuccess(controller, adImpl);
	}

	@Override
	public void onAdLoadFailure(IAdController controller, AdError error) {
		mAdLoadProcessStrategy.onAdLoadFailure(controller, error);
	}

	@Override
	public void returnAdImmediately() {
		// Does nothing unless the chosen strategy is itself an IParallelAdapter.
		if (mAdLoadProcessStrategy instanceof IParallelAdapter) {
			((IParallelAdapter) mAdLoadProcessStrategy).returnAdImmediately();
		}
	}

	@Override
	public boolean isDesiredAdReturn() {
		// Any strategy that is not an IParallelAdResult reports false.
		if (mAdLoadProcessStrategy instanceof IParallelAdResult) {
			return ((IParallelAdResult) mAdLoadProcessStrategy).isDesiredAdReturn();
		}
		return false;
	}

	protected static void logInfo(String parallel, IAdController controller, String content) {
		// Results from a MultiController are not logged.
		if (controller instanceof MultiController) {
			return;
		}
		// Produces lines such as "ParallelAdapterProxy ==> onAdLoadSuccess # " followed by the
		// controller's toString.
		AmberAdLog.v(String.format("%s ==> %s # %s", parallel, content, controller.toString()));
	}

	/**
	 * Bridges strategy callbacks to the caller's listener. The controller is used only for
	 * logging, and the listener receives just the ad or the error.
	 */
	private static class ParallelCallbackProxy implements IParallelCallback {
		private IAdListener mAdListener;

		public ParallelCallbackProxy(IAdListener listener) {
			mAdListener = listener;
		}

		@Override
		public void onAdLoadSuccess(IAdController controller, IAd adImpl) {
			logInfo(TAG, controller, "onAdLoadSuccess");
			// A null listener turns every callback into logging only.
			if (mAdListener != null) {
				mAdListener.onAdLoadSuccess(adImpl);
			}
		}

		@Override
		public void onAdLoadFailure(IAdController controller, AdError error) {
			logInfo(TAG, controller, "onAdLoadFailure");
			if (mAdListener != null) {
				mAdListener.onAdLoadFailure(error);
			}
		}

		@Override
		public void onAdShow(IAdController controller, IAd adImpl) {
			logInfo(TAG, controller, "onAdShow");
			// Show events are forwarded only when the listener also implements IOnAdShowListener.
			if (mAdListener instanceof IOnAdShowListener) {
				((IOnAdShowListener) mAdListener).onAdShow(adImpl);
			}
		}
	}

}
