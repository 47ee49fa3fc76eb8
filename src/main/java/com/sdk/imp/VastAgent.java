/*
 * Tracks playback of one VAST video ad and turns player events into tracking calls: the VAST
 * tracking URLs held in a VastModel, plus SDK reports sent through AdReporter. Callers drive it
 * through trackEvent, trackProgress, reportShow, onPlayEnded and reportCompanionEvent. Each path
 * fills URL macros such as {DURATION} and {CONTENTPLAYHEAD}, appends device parameters in sendUrls
 * and hands each URL to HttpSender. The public booleans are shared state that keeps events that
 * should fire once from firing again, and the quartile events fill in any earlier milestone that
 * was skipped. The needsReport flag, set in the constructor, decides whether the SDK-side reports
 * are sent at all.
 */
package com.sdk.imp;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import click.AdClickHandler;
import com.sdk.api.AdSdk;
import com.sdk.imp.internal.loader.Ad;
import core.AdReporter;
import ads.util.BackgroundExecutor2;
import ads.util.DeviceInfo;
import ads.util.HttpSender;
import ads.util.LogUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VastAgent {
	/**
	 * Taken from the model at construction; reportClick reads the model's ad again rather than
	 * this field.
	 */
	public Ad ad;
	/**
	 * Stays "" when the model has no ad.
	 */
	public String posId = "";
	/**
	 * When set and non-empty, it replaces {LOCKPKG} in tracking URLs and is added as "lockpkg" to
	 * SDK reports; otherwise the macro is left in the URL as is.
	 */
	public String lockedPackage;
	public boolean enabled = true;

    /**
     * Guards CREATE_VIEW in trackEvent; createViewSent is a separate guard for the companion path.
     */
    public boolean createViewFired;
    /**
     * Set by reportShow before it fires START and IMPRESSION, so those two go out once even though
     * trackEvent has no guard for them.
     */
    public boolean startFired;
    public boolean midpointFired;
    public boolean firstQuartileFired;
    public boolean thirdQuartileFired;
    /**
     * Only onPlayEnded writes this, setting it to the content-complete flag; once true, later
     * onPlayEnded calls return at once.
     */
    public boolean playing;
    /**
     * Set by onPlayEnded, not by trackEvent, so a direct trackEvent(PLAY_COMPLETE) can send its
     * URLs more than once.
     */
    public boolean completeFired;
    public boolean stopped;
    public boolean muted;
    public boolean unmuted;
    public boolean fullScreen;
    public boolean exitFullScreen;
    public boolean paused;
    public boolean resumed;
    public boolean visible = true;
    public boolean skipped;
    public boolean clicked;
    public boolean shown;
    public boolean ignored = false;
    public boolean pending = false;
    /**
     * Cleared in the constructor when the ad's HTML is VAST XML; when false, the "view" and
     * vast_play/vast_click reports are skipped but VAST URLs are still sent.
     */
    public boolean needsReport = true;

    public VastModel.CompanionAds companionAds;
    public boolean createViewSent;
    public boolean submitted = false;
    /**
     * Passed as both duration and playtime by reportCompanionEvent.
     */
    public int duration;
    public int playbackTime;
    public VastModel model;

	/**
	 * Each constant's order is sent, as a decimal string, as the "event" value of a vast_play
	 * report; for example SKIP (0x17) is sent as "23".
	 */
	public enum ReportEvent {
        CREATE_VIEW(0x00),
        SHOW(0x01),
        PLAY_COMPLETE(0x02),
        PUSH_BACK(0x03),
        PAUSE(0x04),
        FIRSTQUARTILE(0x05),
        MIDPOINT(0x06),
        THIRDQUARTILE(0x07),
        MUTE(0x08),
        UNMUTE(0x09),
        ERROR(0x0a),
        RESUME(0x0b),
        FULL_SCREEN(0x0c),
        EXIT_FULL_SCREEN(0x0d),
        IMPRESSION(0x0e),
        START(0x0f),
        CLOSE(0x10),
        CLICK_TRACKING(0x11),
        COMPANION_CREATE_VIEW(0x14),
        COMPANION_CLICK_TRACKING(0x15),
        PROGRESS(0x16),
        SKIP(0x17);

        private final int order;

        ReportEvent(int order) {
            this.order = order;
        }

        /**
         * Maps VAST tracking names to constants with case-sensitive matches; empty, null or
         * unknown names give null, and no name maps to SHOW, PUSH_BACK or COMPANION_CREATE_VIEW.
         */
        public static ReportEvent getEvent(String event) {
            if (TextUtils.isEmpty(event)) {
                return null;
            }
            if ("creativeView".equals(event)) {
                return CREATE_VIEW;
            }
            if ("start".equals(event)) {
                return START;
            }
            if ("firstQuartile".equals(event)) {
                return FIRSTQUARTILE;
            }
            if ("midpoint".equals(event)) {
                return MIDPOINT;
            }
            if ("thirdQuartile".equals(event)) {
                return THIRDQUARTILE;
            }
            if ("complete".equals(event)) {
                return PLAY_COMPLETE;
            }
            if ("close".equals(event)) {
                return CLOSE;
            }
            if ("pause".equals(event)) {
                return PAUSE;
            }
            if ("resume".equals(event)) {
                return RESUME;
            }
            if ("mute".equals(event)) {
                return MUTE;
            }
            if ("unmute".equals(event)) {
                return UNMUTE;
            }
            if ("fullscreen".equals(event)) {
                return FULL_SCREEN;
            }
            if ("exitFullscreen".equals(event)) {
                return EXIT_FULL_SCREEN;
            }
            if ("ClickTracking".equals(event)) {
                return CLICK_TRACKING;
            }
            if ("Error".equals(event)) {
                return ERROR;
            }
            if ("Impression".equals(event)) {
                return IMPRESSION;
            }
            if ("CompanionClickTracking".equals(event)) {
                return COMPANION_CLICK_TRACKING;
            }
            if ("progress".equals(event)) {
                return PROGRESS;
            }
            if ("skip".equals(event)) {
                return SKIP;
            }
            return null;
        }


	}
	public VastAgent(VastModel vastModel) {
		model = vastModel;
        // A null model fails fast here because every later method reads it.
        if (model == null)
            throw new IllegalStateException("the vast model is null, please check");
		ad = model.getAd();
        if (ad != null) {
            posId = ad.getPosid();
            String html = ad.getHtml();
            // The ad HTML is Base64-decoded and checked for VAST XML before needsReport is
            // decided.
            if (BitmapLoader.isVastXml(BitmapLoader.decodeBase64(html))) {
                needsReport = false;
            }
        }
	}

    public static boolean isSubmitted(VastAgent agent){
        return agent.submitted;
    }

    /**
     * Returns the value it was given; reportShow's background task uses this pair so its flush
     * runs once.
     */
    public static boolean setSubmitted(VastAgent agent, boolean submit){
        agent.submitted = submit;
        return submit;
    }

    /**
     * Static so an error can be reported from a model alone; each non-empty error URL has every
     * "ERRORCODE" replaced by the code, e.g. 405 gives "...?e=405" from "...?e=ERRORCODE".
     */
    public static void reportError(VastModel vastModel, int errorCode) {
        if (vastModel == null)
            return;
        List<String> listErrorUrls = vastModel.getReportEventUrls().get(ReportEvent.ERROR);
        if (listErrorUrls == null || listErrorUrls.size() <= 0)
            return;
        List<String> listUrls = new ArrayList<String>();
        for (int i = 0; i < listErrorUrls.size(); i++) {
            String errorUrl = listErrorUrls.get(i);
            if (!TextUtils.isEmpty(errorUrl)) {
                listUrls.add(errorUrl.replaceAll("ERRORCODE", String.valueOf(errorCode)));
            }
        }
        sendUrls(listUrls);
    }

    public int getPlaybackTime(){
        return playbackTime;
    }

    public VastModel.CompanionAds getCompanionAds(){
        return companionAds;
    }

	public VastModel getModel() {
        return model;
	}

    public void reportClick(Context context) {
        Ad adData = model.getAd();
        if (adData == null || context == null)
            return;
        // Uses the ad's own posid with the "vast_click" tag; nothing happens when the ad or
        // context is null.
        AdClickHandler.handleClick(context, adData.getPosid(),adData, "", null, "vast_click");
    }

	public boolean isPlaying() {
		// False once stopped is set, whatever playing holds.
		return playing && !stopped;
	}

    /**
     * CREATE_VIEW is sent once, guarded by createViewSent; other events may repeat.
     */
    public void reportCompanionEvent(ReportEvent event){
        if (event == ReportEvent.CREATE_VIEW && createViewSent == true)
            return;
        if (companionAds != null) {
            List<String> listVastEventUrls = companionAds.getCompanionReportUrls().get(event);
            if (listVastEventUrls != null && listVastEventUrls.size() > 0) {
                sendUrls(listVastEventUrls);
            }
        }
        // A linear click also sends the main ad's ClickTracking URLs and marks clicked.
        if (event == ReportEvent.CLICK_TRACKING){
            sendEventUrls(event, 0, 0);
            clicked = true;
        }
        if (event == ReportEvent.COMPANION_CLICK_TRACKING){
            flushAsync();
        }
        if (event == ReportEvent.CREATE_VIEW)
            createViewSent = true;
        if (needsReport)
            reportPlayEvent(event, true, duration, duration);
    }

	public void trackEvent(ReportEvent event, int time, long playtime) {
		trackEvent(event, time, playtime, true);
	}

	/**
	 * Drops repeats of once-only events, fills in skipped quartiles, sends the event's VAST URLs,
	 * sets the matching flag and then sends the SDK report; START, IMPRESSION, CLOSE and ERROR
	 * have no guard here.
	 */
	public void trackEvent(ReportEvent event, int time, long playtime, boolean isFlush) {
		if (event == ReportEvent.CREATE_VIEW && createViewFired) {
			return;
		}
		if (event == ReportEvent.SKIP && skipped) {
			return;
		}

		if (event == ReportEvent.MUTE && muted) {
			return;
		}

		if (event == ReportEvent.UNMUTE && unmuted) {
			return;
		}

		if (event == ReportEvent.FULL_SCREEN && fullScreen) {
			return;
		}

		if (event == ReportEvent.EXIT_FULL_SCREEN && exitFullScreen) {
			return;
		}

		if (event == ReportEvent.RESUME && resumed) {
			return;
		}

		// PAUSE and RESUME each clear the other's flag below, so pause, resume, pause all report,
		// but pause, pause reports once.
		if (event == ReportEvent.PAUSE && paused) {
			return;
		}


       // The first quartile is the first milestone, so it calls reportShow first, which sends
       // CREATE_VIEW, START and IMPRESSION when the ad has not been shown yet.
       if (event == ReportEvent.FIRSTQUARTILE) {
            if (!shown) {
                reportShow(time, 0);
            }
            if (firstQuartileFired) {
                return;
            }
           }


		if (event == ReportEvent.MIDPOINT) {
			if (!firstQuartileFired) {
				// Backfill chain: with time 20000, PLAY_COMPLETE with no quartiles yet sends
				// THIRDQUARTILE (playtime 15000), which sends MIDPOINT (10000), which sends
				// FIRSTQUARTILE (5000), so every milestone goes out in order.
				trackEvent(ReportEvent.FIRSTQUARTILE, time, (int) (time * 0.25F), isFlush);
			}
			if (midpointFired) {
				return;
			}
		}


		if (event == ReportEvent.THIRDQUARTILE) {
			if (!midpointFired) {
				trackEvent(ReportEvent.MIDPOINT, time, (int) (time * 0.5F), isFlush);
			}
			if (thirdQuartileFired) {
				return;
			}
		}


		if (event == ReportEvent.PLAY_COMPLETE) {
			if (!thirdQuartileFired) {
				trackEvent(ReportEvent.THIRDQUARTILE, time, (int) (time * 0.75F), isFlush);
			}
			if(completeFired) {
				return;
			}
		}

		// URLs go out before the flags are set, so a re-entrant call during sending would not yet
		// see this event as fired.
		sendEventUrls(event, time, playtime);

        if (event == ReportEvent.SKIP){
        	skipped = true;
        }
        if (event == ReportEvent.MUTE){
            muted = true;
        }
        if (event == ReportEvent.UNMUTE){
            unmuted = true;
        }
        if (event == ReportEvent.FULL_SCREEN){
            fullScreen = true;
        }
        if (event == ReportEvent.EXIT_FULL_SCREEN){
            exitFullScreen = true;
        }
		if (event == ReportEvent.CREATE_VIEW){
            createViewFired = true;
        }
		if (event == ReportEvent.MIDPOINT){
            midpointFired = true;
        }
		if (event == ReportEvent.FIRSTQUARTILE){
            firstQuartileFired = true;
        }
		if (event == ReportEvent.THIRDQUARTILE){
            thirdQuartileFired = true;
        }

        if (event == ReportEvent.RESUME){
			resumed = true;
			paused = false;
        }

        if (event == ReportEvent.PAUSE){
            paused = true;
			resumed = false;
        }
		if (event == ReportEvent.CLICK_TRACKING) {
			// Flushing can be suppressed by callers that pass isFlush false.
			if (isFlush)
				flushAsync();
		}

		if (needsReport) {
			reportPlayEvent(event, false, time, playtime);
		}
	}

	/**
	 * Sends each PROGRESS tracking URL once, when playtime has reached its parsed offset and the
	 * offset lies within 0..time; setReport(true) marks it so later ticks skip it.
	 */
	public void trackProgress(int time,long playtime) {
		if (model == null)
			return;
		List<VastModel.LinearTracking> listLinearTrackingUrls = model.getMapLinearTracking().get(ReportEvent.PROGRESS);
		if (listLinearTrackingUrls == null)
			return;
		for (int i = 0; i < listLinearTrackingUrls.size(); i++) {
			VastModel.LinearTracking linearTracking = listLinearTrackingUrls.get(i);
			long offset = BitmapLoader.parseOffset(time, linearTracking.getOffset());
			if (offset >= 0 && offset <= time && playtime >= offset && !linearTracking.isReport()) {
				String trackingUrl = linearTracking.getTrackingUrl().replace("{DURATION}", String.valueOf(time))
				.replace("{CONTENTPLAYHEAD}", String.valueOf(playtime < time ? playtime : time))
				.replace("{CACHEBUSTING}", BitmapLoader.generateRandomId())
				.replace("{TIMESTAMP}", String.valueOf(System.currentTimeMillis() / 1000));
				if (playtime > time)
					LogUtils.log("ADSDK", "vast:playtime is big than video duration");
				if (lockedPackage != null && !lockedPackage.isEmpty()) {
					trackingUrl = trackingUrl.replace("{LOCKPKG}", lockedPackage);
				}
				HttpSender.send(trackingUrl);
				linearTracking.setReport(true);
			}
		}
	}

	/**
	 * A negative time suppresses the report; a click is sent as "vast_click" with event "0", and a
	 * companion CREATE_VIEW uses COMPANION_CREATE_VIEW's order (20) instead of 0.
	 */
	public void reportPlayEvent(ReportEvent event, boolean isCompanion, int time, long playtime){
        if (time < 0)
            return;
        Map<String, String> extraMap = new HashMap<String, String>();
        extraMap.put("duration", String.valueOf(time));
        extraMap.put("playtime", String.valueOf(playtime));
        if (this.lockedPackage != null && !this.lockedPackage.isEmpty()) {
            extraMap.put("lockpkg", this.lockedPackage);
        }
        boolean isClick = event == ReportEvent.CLICK_TRACKING;
        String eventFlag = "0";
        if (!isClick){
        	eventFlag = event == ReportEvent.CREATE_VIEW ? (isCompanion ? String.valueOf(ReportEvent.COMPANION_CREATE_VIEW.order) : String.valueOf(ReportEvent.CREATE_VIEW.order)): String.valueOf(event.order);
        }
        extraMap.put("event", eventFlag);
        AdReporter.report(isClick ? "vast_click" : "vast_play", model.getAd(), posId, null, extraMap);
    }

	/**
	 * Runs once per agent; with playtime 0 it also fires CREATE_VIEW, START and IMPRESSION before
	 * the "view" report and SHOW event.
	 */
	public void reportShow(int time, int playtime) {
        if (shown)
            return;
        if (playtime == 0) {
            if (!createViewFired)
                trackEvent(ReportEvent.CREATE_VIEW, time, playtime);
            if (!startFired) {
                startFired = true;
                trackEvent(ReportEvent.START, time, 0);
                trackEvent(ReportEvent.IMPRESSION, time, 0);
            }
        }
		if (needsReport) {
            Map<String,String> extras = new HashMap<String,String>();
            if (this.lockedPackage != null && !this.lockedPackage.isEmpty()) {
                extras.put("lockpkg", this.lockedPackage);
            }
			AdReporter.report("view", ad, posId, "", extras.isEmpty() ? null : extras);
			reportPlayEvent(ReportEvent.SHOW, false, time, playtime);
		}
		// Set after the nested trackEvent calls, which do not call back into reportShow, so there
		// is no loop.
		shown = true;

       BackgroundExecutor2.execute(new Runnable() {
           @Override
           public void run() {
               // The submitted flag makes this background flush happen once per agent.
               if (!isSubmitted(VastAgent.this)) {
                   setSubmitted(VastAgent.this, true);
                   flush(VastAgent.this);
               }
           }
       });

	}

    public final void flushAsync() {
        BackgroundExecutor2.execute(new Runnable() {
            @Override
            public void run() {
                flush(VastAgent.this);
            }
        });
    }

	public void setLockedPackage(String lockPkg){
		lockedPackage = lockPkg;
	}

	// Produces no marker; callers ignore the result.
	public static AdMarker flush(VastAgent agent) {
		return null;
	}

	/**
	 * Missing model or no URLs for the event sends nothing; every URL gets the same macro values
	 * except {CACHEBUSTING}, which is generated per URL.
	 */
	public final void sendEventUrls(ReportEvent event, int time, long playtime) {
		if (model == null) {
			return;
		}

		List<String> listVastEventUrls = model.getReportEventUrls().get(event);
		if (listVastEventUrls == null || listVastEventUrls.size() <= 0) {
			return;
		}

		List<String> listUrls = new ArrayList<String>();
		String vastUrl = null;
		for (int i = 0; i < listVastEventUrls.size(); i++) {
			vastUrl = listVastEventUrls.get(i);

			vastUrl = vastUrl.replace("{DURATION}", String.valueOf(time));
			if (playtime > time)
				LogUtils.log("ADSDK", "vast:playtime is big than video duration");
			// {CONTENTPLAYHEAD} is min(playtime, time): with time 30000 and playtime 31000 it
			// becomes 30000 after the log line.
			vastUrl = vastUrl.replace("{CONTENTPLAYHEAD}", String.valueOf(playtime < time ? playtime : time))
					.replace("{CACHEBUSTING}", BitmapLoader.generateRandomId())
					.replace("{TIMESTAMP}", String.valueOf(System.currentTimeMillis() / 1000));
			if (lockedPackage != null && !lockedPackage.isEmpty()) {
				vastUrl = vastUrl.replace("{LOCKPKG}", lockedPackage);
			}
			listUrls.add(vastUrl);
		}

		sendUrls(listUrls);
	}

	/**
	 * Builds the shared query string once (bud, mod, osv, sv) and appends it to each URL through
	 * AdReporter.appendParams before sending.
	 */
	public static void sendUrls(List<String> listUrls) {
		if (listUrls == null || listUrls.isEmpty()) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		try {
			// If getting or encoding the bundle id throws, the string starts at "&mod=".
			sb.append("bud=").append(URLEncoder.encode(DeviceInfo.getBundleId(AdSdk.getContext()), "UTF-8"));
		} catch (Exception e) {
			// the bud parameter is optional
		}
		sb.append("&mod=").append(DeviceInfo.getSystemProperty("ro.product.model", "unknow"));
		sb.append("&osv=").append(Build.VERSION.SDK_INT);
		sb.append("&sv=").append("1.0.20");
		String paramStr = sb.toString();

		for(String vastUrl: listUrls) {
			vastUrl = AdReporter.appendParams(vastUrl, paramStr);
			HttpSender.send(vastUrl);
		}
	}

    /**
     * Completion is sent only for a content-complete end with isFlush true and not yet reported;
     * time is passed as both duration and playtime, which also backfills any missing quartiles.
     */
    public void onPlayEnded(boolean isContentComplete, int time, boolean isFlush){
        if (playing)
        	return;

        // Set before tracking, so a nested or later onPlayEnded returns early once complete.
        playing = isContentComplete;
        if ((isContentComplete && isFlush && !completeFired)) {
            trackEvent(ReportEvent.PLAY_COMPLETE, time, time);
           BackgroundExecutor2.execute(new Runnable() {
               @Override
               public void run() {
                   flush(VastAgent.this);
               }
           });
            completeFired = true;
        }
    }

	public void setCompanionAds(VastModel.CompanionAds companions) {
        companionAds = companions;
	}
}
