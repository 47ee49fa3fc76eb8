/*
 * Parallel load strategy that collects results from several controllers and delivers at most one
 * final callback. Each success is handed to an IAdMatcher under a reentrant lock. An ad the
 * matcher marks high priority replaces the held candidate and the old one is destroyed; any other
 * ad is destroyed. The held candidate is delivered once the matcher matches, or as soon as
 * returnAdImmediately has been called. When every controller has failed, one failure is sent that
 * joins all error messages. After hasResponseCallback is set, later successes are destroyed and
 * later failures are ignored.
 */
package com.dorroto.sdk.amberadsdk.ad.adapter.parallel;

import android.content.Context;
import android.text.TextUtils;

import com.dorroto.sdk.amberadsdk.ad.adapter.parallel.matcher.DefaultAdMatcher;
import com.dorroto.sdk.amberadsdk.ad.adapter.parallel.matcher.IAdMatcher;
import com.dorroto.sdk.amberadsdk.ad.adapter.parallel.matcher.IAdMatcherSetter;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.business.AdResourceRecycleManager;
import com.dorroto.sdk.amberadsdk.manager.IParallelAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

class ParallelInterruptibleAdapterImpl implements IParallelAdapter<IAdController, IAd>, IAdMatcherSetter {
	private static final String TAG = "BiddingAdMatcher";

	/**
	 * Reentrant, so onAdLoadSuccessCallback can lock again while its caller already holds the
	 * lock.
	 */
	protected final ReentrantLock mReentrantLock = new ReentrantLock();
	/**
	 * The total number of controllers. The final failure is sent when mFailureTimes reaches this
	 * value.
	 */
	protected final int mAdCount;
	/**
	 * Set when the single final success or failure is sent; every entry point checks it first.
	 */
	private boolean hasResponseCallback = false;
	/**
	 * Once true, the next success delivers the held candidate without waiting for a match.
	 */
	protected boolean isReturnAdImmediately;
	private boolean isDesiredAdReturn;

	/**
	 * Together with mLastAdImpl, holds the best candidate so far, the one that will be delivered.
	 */
	protected IAdController mLastAdController;
	protected IAd mLastAdImpl;
	protected int mFailureTimes = 0;
	/**
	 * Failure messages in arrival order, later joined with "#". For example, "A" and "B" become
	 * "A#B".
	 */
	private final List<String> mAdErrorMsgList = new ArrayList<>();
	private final IParallelCallback mParallelCallback;
	private IAdMatcher mAdMatcher;

	public ParallelInterruptibleAdapterImpl(Context context, int adCount, IParallelCallback parallelCallback) {
		// DefaultAdMatcher is used until setAdMatcher replaces it.
		mAdMatcher = new DefaultAdMatcher();
		mAdCount = adCount;
		mParallelCallback = parallelCallback;
	}

	@Override
	public void onAdLoadSuccess(IAdController controller, IAd adImpl) {
		mReentrantLock.lock();
		try {
			// A success that arrives after the final callback is destroyed instead of being kept.
			if (hasResponseCallback) {
				AdResourceRecycleManager.getInstance().destroy(adImpl, 1);
				return;
			}
			// The matcher is notified first, so that isHighPriority and match take this controller
			// into account.
			mAdMatcher.notifyAdLoadSuccess(controller);
            /*
              do not send onAdLoadSuccess now
              if isReturnAdImmediately ,send onAdLoadSuccess immediately,
              else wait for match, sent success or failure,
             */
			if (mAdMatcher.isHighPriority()) {
				// The previous candidate is destroyed before the new one takes its place.
				AdResourceRecycleManager.getInstance().destroy(mLastAdImpl, 1);
				mLastAdController = controller;
				mLastAdImpl = adImpl;
			} else {
				AdResourceRecycleManager.getInstance().destroy(adImpl, 1);
			}
			// The candidate delivered here may be an earlier one, because a low-priority ad was
			// destroyed just above.
			if (isReturnAdImmediately || mAdMatcher.match()) {
				onAdLoadSuccessCallback(mLastAdController, mLastAdImpl);
			}
		} finally {
			mReentrantLock.unlock();
		}

	}

	@Override
	public void onAdLoadFailure(IAdController controller, AdError error) {
		mReentrantLock.lock();
		try {
			if (hasResponseCallback) {
				return;
			}
			mAdMatcher.notifyAdLoadFailure(controller);
			mAdErrorMsgList.add(error.getErrorMsg());
			// With mAdCount 3, the third failure sends the final failure. The controller reported
			// is the last one that failed, and earlier successes do not count toward this total.
			if (++mFailureTimes == mAdCount) {
				hasResponseCallback = true;
				mAdMatcher.notifyAdLoadComplete(null);
				if (mParallelCallback != null) {
					mParallelCallback.onAdLoadFailure(controller, AdError.create(controller, TextUtils.join("#", mAdErrorMsgList)));
				}
			} else if (mLastAdController != null && mLastAdImpl != null && mAdMatcher.match()) {
				onAdLoadSuccessCallback(mLastAdController, mLastAdImpl);
			}
		} finally {
			mReentrantLock.unlock();
		}
	}

	@Override
	public void returnAdImmediately() {
		mReentrantLock.lock();
		try {
			// Set before the response check, so that if no candidate is held yet, the next success
			// is delivered at once.
			isReturnAdImmediately = true;
			if (hasResponseCallback) {
				return;
			}
			if (mLastAdController != null && mLastAdImpl != null) {
				onAdLoadSuccessCallback(mLastAdController, mLastAdImpl);
			}
		} finally {
			mReentrantLock.unlock();
		}
	}

	@Override
	public boolean isDesiredAdReturn() {
		// True only after a success has been delivered; stays false after the final failure.
		return isDesiredAdReturn;
	}

	@Override
	public void setAdMatcher(IAdMatcher adMatcher) {
		mAdMatcher = adMatcher;
	}

	private void onAdLoadSuccessCallback(IAdController controller, IAd adImpl) {
		mReentrantLock.lock();
		// Marked inside the lock before notifying, so reentrant calls that arrive during the
		// callback see the response as already sent.
		hasResponseCallback = true;
		try {
			isDesiredAdReturn = true;
			// The matcher learns which controller won; the all-failed path passes null instead.
			mAdMatcher.notifyAdLoadComplete(controller);
			if (mParallelCallback != null) {
				mParallelCallback.onAdLoadSuccess(controller, adImpl);
			}
		} finally {
			mReentrantLock.unlock();
		}
	}
}
