/*
 * Turns a VAST ad tag into a VastModel and reports the outcome to a Callback. parseVastAsync logs
 * a start event, then on a background thread either parses the tag as inline XML or fetches it
 * over HTTP. Each XML document is read by a pull parser. The model's section flags (linear, icon,
 * companion, extension, verification, non-linear) are set on opening tags and cleared in
 * handleEndTag, and they route each tag to a section-specific handler. A Wrapper sends the same
 * model off to fetch its VASTAdTagURI, so tracking and media entries build up across hops until
 * the sixth Wrapper. The result then passes through notifyParseResult to deliverResult, which
 * reports the end event and posts the callback. setAd must be called before parsing, because both
 * report methods dereference ad.
 */
package com.sdk.imp;

import android.text.TextUtils;
import android.util.Log;

import com.sdk.api.AdSdk;
import com.sdk.api.InternalAdError;
import com.sdk.imp.VastAgent.ReportEvent;
import com.sdk.imp.VastModel.CompanionAds;
import com.sdk.imp.VastModel.LinearTracking;
import com.sdk.imp.VastModel.MediaFile;
import com.sdk.imp.internal.loader.Ad;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import ads.util.BackgroundExecutor;
import ads.util.BackgroundExecutor2;
import ads.util.HttpSender;
import ads.util.LogUtils;
import core.AdReporter;

public class VastParser {
    /**
     * Log tag used by every message in this class.
     */
    public static String TAG = "BrandFeedItemAd";

    /**
     * Ad whose package and position id are attached to the parse start and end reports.
     */
    public Ad ad;

    /**
     * Last error seen. It is written by notifyParseResult, the Duration check and
     * buildModelFromXml's exception handler, and read by parseXmlData when building the model
     * returns null.
     */
    public InternalAdError error;

    /**
     * Appends tracking to the list kept for event in the model's map, creating and storing that
     * list on first use. Duplicates are kept.
     */
    public final void addLinearTracking(VastModel model, ReportEvent event, LinearTracking tracking) {
        Map<ReportEvent, List<LinearTracking>> mMapTracking = model.getMapLinearTracking();
        List<LinearTracking> trackings = mMapTracking.get(event);
        if (trackings == null) {
            trackings = new ArrayList<VastModel.LinearTracking>();
            mMapTracking.put(event, trackings);
        }
        trackings.add(tracking);
    }

    /**
     * Same get-or-create pattern as addLinearTracking, for the plain URL lists that are fired per
     * event.
     */
    public final void addReportUrl(VastModel model, ReportEvent event, String url) {
        Map<ReportEvent, List<String>> mReportEventUrls = model.getReportEventUrls();
        List<String> urls = mReportEventUrls.get(event);
        if (urls == null) {
            urls = new ArrayList<String>();
            mReportEventUrls.put(event, urls);
        }
        urls.add(url);
    }

    /**
     * Sends "vast_parse_end" with extra "vps" set to "1" on success and "2" on failure.
     */
    public void reportParseEnd(boolean success, InternalAdError error) {
        LogUtils.logWarningTagged(TAG, "vast:to report xml parse end:" + "," + "result: " + success + ",pkg:" + ad.getPkg());
        Map<String, Object> extra = new HashMap<>();
        extra.put("vps", success ? "1" : "2");
        AdReporter.reportWithExtra("vast_parse_end", ad, ad.getPosid(), null, extra);
    }

    public void reportParseStart() {
        LogUtils.logWarningTagged(TAG, "vast:to report xml parse start,pkg:" + ad.getPkg());
        AdReporter.report("vast_parse_start", ad, ad.getPosid(), null);
    }

    /**
     * Returns true for every tag, so content inside AdVerifications never fails the parse.
     */
    public final boolean parseAdVerificationTag(VastModel model, XmlPullParser parser, String name) {
        if ("JavaScriptResource".equals(name)) {

        }
        return true;
    }

    /**
     * The CompanionAds inner class needs an enclosing instance, and a new VastModel supplies it.
     * Width and height are set only when they are all digits, so "300px" or a missing attribute
     * leaves them unset.
     */
    public final CompanionAds createCompanionAds(XmlPullParser parser) {
        CompanionAds companionAds = (new VastModel()).new CompanionAds();
        String width = parser.getAttributeValue(null, "width");
        String height = parser.getAttributeValue(null, "height");
        String id = parser.getAttributeValue(null, "id");

        if(!TextUtils.isEmpty(width) && width.matches("[0-9]+")) {
            companionAds.setAdWidth(Integer.parseInt(width));
        }
        if(!TextUtils.isEmpty(height) && height.matches("[0-9]+")) {
            companionAds.setAdHeight(Integer.parseInt(height));
        }
        if(!TextUtils.isEmpty(id)) {
            companionAds.setAdId(id);
        }
        return companionAds;
    }

    /**
     * Each new Companion is inserted at index 0, so later StaticResource and Tracking tags inside
     * it apply to get(0), the companion opened most recently. The list ends up in reverse document
     * order.
     */
    public final boolean parseCompanionTag(VastModel model, XmlPullParser parser, String name) throws IOException, XmlPullParserException{

        if("Companion".equals(name)) {
            List<CompanionAds> compList = model.getCompanionAds();
            if(compList == null) {
                compList = new ArrayList<VastModel.CompanionAds>();
            }
            CompanionAds companionAds = createCompanionAds(parser);
            if(companionAds != null) {
                compList.add(0, companionAds);
            }
            model.setCompanionAds(compList);
        }else if("StaticResource".equals(name)) {
            List<CompanionAds> compList = model.getCompanionAds();
            // A StaticResource before any Companion is skipped without reading its text.
            if (compList != null && compList.size() > 0) {
                List<String> imgUrlList = compList.get(0).getStaticResourceList();
                if(imgUrlList == null) {
                    imgUrlList = new ArrayList<String>();
                }
                String text = parser.nextText();
                if(!TextUtils.isEmpty(text)) {
                    imgUrlList.add(0, text);
                    compList.get(0).setStaticResourceList(imgUrlList);
                }
            }
        }else if("Tracking".equals(name) || "CompanionClickTracking".equals(name)) {
            String event = null;
            if ("Tracking".equals(name)) {
                event = parser.getAttributeValue(null, "event");
            }else if("CompanionClickTracking".equals(name)) {
                // CompanionClickTracking has no event attribute, so the tag name itself is the
                // ReportEvent key.
                event = name;
            }
            // The text is consumed even when there is no companion to attach it to.
            String url = parser.nextText();
            ReportEvent reportEvent = ReportEvent.getEvent(event);
            List<CompanionAds> compList = model.getCompanionAds();
            if (compList != null && compList.size() > 0) {
                Map<ReportEvent, List<String>> reportUrls = compList.get(0).getCompanionReportUrls();
                List<String> urls = reportUrls.get(reportEvent);
                if (urls == null) {
                    urls = new ArrayList<String>();
                    compList.get(0).getCompanionReportUrls().put(reportEvent, urls);
                }
                urls.add(url);
            }
        }
        return true;
    }

    /**
     * Only closing tags of section elements clear flags. While an Icon is open inside Linear, the
     * first closing tag of any name ends icon mode and goes no further down this chain.
     */
    public final void handleEndTag(VastModel model, XmlPullParser parser) {
        final String name = parser.getName();
        if(model.isLinearParsing() && model.isIconParsing()) {
            model.setIconParsing(false);
        }else if ( "Linear".equals(name)) {
            model.setLinearParsing(false);
        }
        else if ("CompanionAds".equals(name)) {
            model.setCompanionParsing(false);
        }
        else if ("NonLinearAds".equals(name)) {
            model.setNonLinearParsing(false);
        }
        else if ("Extensions".equals(name)) {
            model.setExtensionParsing(false);
        }else if ("AdVerifications".equals(name)) {
            model.setAdVerificationParsing(false);
        }
    }

    /**
     * Reads the extension fields into the model. Button text is taken only when its name attribute
     * matches the expected value; otherwise its text is left to the main loop, which ignores it.
     */
    public final boolean parseExtensionTag(VastModel model, XmlPullParser parser, String name) throws IOException, XmlPullParserException{
        if ("MType".equals(name)) {
            model.setMType(parser.nextText());
        } else if ("DeepLink".equals(name)) {
            model.setDeepLink(parser.nextText());
        } else if ("Button".equals(name)) {
            String value = parser.getAttributeValue(null, "name");
            if ("orion".equals(value))
                model.setButtonTxt(parser.nextText());
        } else if ("Rating".equals(name)) {
            model.setRating(parser.nextText());
        } else if ("DownloadNum".equals(name)) {
            model.setDownloadNum(parser.nextText());
        }

        return true;
    }

    /**
     * Handles tags inside Linear. While an Icon is open, every tag except StaticResource is
     * ignored, including Tracking and ClickThrough. A false return means the whole ad is rejected.
     */
    public final boolean parseLinearTag(VastModel model, XmlPullParser parser, String name) throws IOException, XmlPullParserException {
        if ("Icon".equals(name)) {
            model.setIconParsing(true);
        }else if (model.isIconParsing()) {
            if("StaticResource".equals(name)) {
                model.setIconUrl(parser.nextText());
            }
        }
        else if ("Tracking".equals(name)) {
            return parseTrackingEvent(model, parser);
        }
        else if ("ClickThrough".equals(name)) {
            String text = parser.nextText();
            if(!TextUtils.isEmpty(text)) {
                model.setClickThrough(text.trim());
            }
        }

        else if ("ClickTracking".equals(name)) {
            // ClickTracking has no event attribute, so the tag name is used to find the
            // ReportEvent.
            ReportEvent reportEvent = ReportEvent.getEvent(name);
            String url = parser.nextText();
            addReportUrl(model, reportEvent, url);
        }

        else if ("MediaFile".equals(name)) {
            List<MediaFile> mMedias = model.getMediaFile();
            if(mMedias == null) {
                mMedias = new ArrayList<MediaFile>();
            }
            MediaFile mediaFile = parseMediaFile(parser);
            if(mediaFile != null) {
                mMedias.add(mediaFile);
            }
            model.setMediaFile(mMedias);
        }else if("Duration".equals(name)) {
            try {
                String dur = parser.nextText();
                SimpleDateFormat df;
                // The format is picked by the text's shape: "00:00:15" uses HH:mm:ss,
                // "00:00:15.500" uses a dot before the milliseconds, and anything longer without a
                // dot at position 8 is read with a colon before them.
                if(dur.length() == 8){
                    df = new SimpleDateFormat("HH:mm:ss");
                }else if(dur.length() > 8 && dur.charAt(8) == '.') {
                    df = new SimpleDateFormat("HH:mm:ss.SSS");
                }else {
                    df = new SimpleDateFormat("HH:mm:ss:SSS");
                }
                // In UTC the parsed Date's time equals the elapsed milliseconds, e.g. "00:00:15"
                // gives 15000.
                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = null;
                date = df.parse(dur);
                long duration = date.getTime();
                // Exactly 60000 ms is accepted, while "00:01:30" (90000) sets
                // MEDIA_DURATION_ERROR. buildModelFromXml then drops the model, and parseXmlData
                // reports this error with code 100. A Duration that fails to parse is ignored and
                // leaves the duration unset.
                if(duration > 60000) {
                    error = InternalAdError.MEDIA_DURATION_ERROR;
                    return false;
                }else {
                    model.setDuration(date.getTime());
                }

            }catch (Exception e) {

            }
        }
        return true;
    }

    /**
     * Builds a MediaFile from the attributes and the element text, or returns null when the URL is
     * empty or the format isn't mp4, 3gp or webm.
     */
    public final MediaFile parseMediaFile(XmlPullParser parser) throws IOException, XmlPullParserException{
        final String delivery = parser.getAttributeValue(null, "delivery");
        final String type = parser.getAttributeValue(null, "type");
        final String bitrate = parser.getAttributeValue(null, "bitrate");
        final String width = parser.getAttributeValue(null, "width");
        final String height = parser.getAttributeValue(null, "height");
        final String id = parser.getAttributeValue(null, "id");
        final String scalable = parser.getAttributeValue(null, "scalable");
        final String encode = parser.getAttributeValue(null, "encode");
        final String maintainAspectRatio = parser.getAttributeValue(null, "maintainAspectRatio");
        final String url = parser.nextText();
        if(TextUtils.isEmpty(url)) {
            return null;
        }
        // With no dot, index is -1 and the suffix is the whole URL. In that case only the type
        // attribute can identify the format.
        int index = url.lastIndexOf(".");
        String suffix = url.substring(index + 1);
        // Returns null only when both the suffix and type are empty, e.g. a URL ending in "." with
        // no type.
        if(!TextUtils.isEmpty(suffix) || !TextUtils.isEmpty(type)) {

        }else {
            return null;
        }
        boolean isMedia = false;
        // The suffix must match exactly and case-sensitively, so "v.mp4?sig=1" gives "mp4?sig=1"
        // and falls through to the type. There, "video/mp4" sets the suffix to "mp4".
        if(("mp4".equals(suffix.trim()) || "3gp".equals(suffix.trim()) || "webm".equals(suffix.trim()))) {
            isMedia = true;
        }else if(!TextUtils.isEmpty(type)) {
            // If the URL has no dot the suffix is the whole URL, and only the type can decide.
            if(type.contains("mp4")) {
                isMedia = true;
                suffix = "mp4";
            }else if(type.contains("3gp")) {
                isMedia = true;
                suffix = "3gp";
            }else if(type.contains("webm")) {
                isMedia = true;
                suffix = "webm";
            }
        }
        MediaFile mediaFile = null;
        if(isMedia) {
            mediaFile = new MediaFile();
            if(!TextUtils.isEmpty(bitrate) && bitrate.matches("[0-9]+")) {
                mediaFile.setBitrate(Integer.parseInt(bitrate));
            }

            int w = 0;
            if(!TextUtils.isEmpty(width) && width.matches("[0-9]+")) {
                w = Integer.parseInt(width);
                mediaFile.setVideoWidth(w);
            }
            int h = 0;
            if(!TextUtils.isEmpty(height) && height.matches("[0-9]+")) {
                h = Integer.parseInt(height);
                mediaFile.setVideoHeight(h);
            }

            if("true".equals(scalable)) {
                mediaFile.setScalable(true);
            }else {
                mediaFile.setScalable(false);
            }
            if("true".equals(maintainAspectRatio)) {
                mediaFile.setMaintainAspectRatio(true);
            }else {
                mediaFile.setMaintainAspectRatio(false);
            }
            mediaFile.setDelivery(delivery);
            mediaFile.setId(id);
            mediaFile.setURLAvailable(true);
            mediaFile.setVideoType(suffix);
            mediaFile.setVideoUrl(url.trim());
            mediaFile.setEncode(encode);
            // Missing width and height leave both at 0, so the file counts as portrait.
            mediaFile.setLandscape(w > h);
        }
        return mediaFile;
    }

    /**
     * Routes an opening tag by the first active section flag, in the order linear, companion,
     * extension, verification. Inside NonLinearAds every tag is ignored until its end tag clears
     * the flag. Outside any section the top-level tags are handled here and always return true.
     */
    public final boolean parseTag(VastModel model, XmlPullParser parser) throws IOException, XmlPullParserException {
        if(model == null || parser == null) {
            return false;
        }
        final String name = parser.getName();
        if(model.isLinearParsing()) {
            return parseLinearTag(model, parser, name);
        }else if(model.isCompanionParsing()) {
            return parseCompanionTag(model, parser, name);
        }else if(model.isExtensionParsing()) {
            return parseExtensionTag(model, parser, name);
        }else if(model.isAdVerificationParsing()) {
            return parseAdVerificationTag(model, parser, name);
        }

        else {
            if(model.isNonLinearParsing()) {

            }else {
                if ( "Wrapper".equals(name)) {
                    // The count persists on the model across wrapper hops, and parseXmlData
                    // refuses to parse once it passes 5.
                    model.setIsWapperType(true);
                    int freq = model.getWapperFrequency();
                    model.setWapperFrequency(freq + 1);
                }else if ("VASTAdTagURI".equals(name)) {
                    String text = parser.nextText();
                    if(!TextUtils.isEmpty(text)) {
                        model.setVastAdTagUrl(text.trim());
                    }
                } else if ("Ad".equals(name)) {
                    model.setId(parser.getAttributeValue(null, "id"));
                }
                else if ("AdTitle".equals(name)) {
                    model.setAdTitle(parser.nextText());
                } else if ("Description".equals(name)) {
                    model.setDescription(parser.nextText());
                }else if ("Button".equals(name)) {
                    String value = parser.getAttributeValue(null, "name");
                }
                else if ("Error".equals(name)) {
                    ReportEvent reportEvent = ReportEvent.getEvent(name);
                    String url = parser.nextText();
                    addReportUrl(model, reportEvent, url);
                }else if("Impression".equals(name)) {
                    ReportEvent reportEvent = ReportEvent.getEvent(name);
                    String url = parser.nextText();
                    addReportUrl(model, reportEvent, url);
                }else if ("Linear".equals(name)) {
                    model.setLinearParsing(true);
                }else if ("CompanionAds".equals(name)) {
                    model.setCompanionParsing(true);
                }

                else if ("NonLinearAds".equals(name)) {
                    model.setNonLinearParsing(true);
                }

                else if ("Extensions".equals(name)) {
                    model.setExtensionParsing(true);
                }else if("AdVerifications".equalsIgnoreCase(name)) {
                    model.setAdVerificationParsing(true);
                }
            }
            return true;
        }

    }

    /**
     * Records a Linear Tracking tag only when both its event attribute and URL text are present.
     * It goes into the tracking map with its optional offset and into the report-URL map under the
     * same ReportEvent.
     */
    public final boolean parseTrackingEvent(VastModel model,
                                       XmlPullParser parser) throws IOException, XmlPullParserException {
        if(model == null)return false;
        String event = parser.getAttributeValue(null, "event");
        String offset = parser.getAttributeValue(null, "offset");
        String url = parser.nextText();
        if(!TextUtils.isEmpty(event) && !TextUtils.isEmpty(url)) {
            LinearTracking linearTracking = new LinearTracking();
            linearTracking.setEvent(event);
            linearTracking.setOffset(offset);
            linearTracking.setTrackingUrl(url);
            addLinearTracking(model, ReportEvent.getEvent(event), linearTracking);
            addReportUrl(model, ReportEvent.getEvent(event), url);
        }
        return true;
    }

    /**
     * Reports the end event on the calling thread, then posts the callback to BackgroundExecutor2,
     * so callbacks arrive on that executor rather than the parsing thread. On the failure path
     * error is never null, because notifyParseResult substitutes UNKNOWN_ERROR.
     */
    public final void deliverResult(final VastModel model, final boolean success,
                               final Callback callback,
                               final InternalAdError error, final int errorCode) {
        reportParseEnd(success, error);
        if (callback != null) {
            BackgroundExecutor2.post(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        LogUtils.logWarningTagged(TAG, "vast:xml parse success");
                        callback.onSuccess(model);
                    } else {
                        LogUtils.logWarningTagged(TAG, "vast:xml parse fail ,error:" + error.getErrorCode() + error.getErrorMessage());
                        callback.onError(model, error, errorCode);
                    }
                }
            });

        }
    }

    /**
     * Success requires both a null error and a non-null model. A null model with no error is
     * reported as UNKNOWN_ERROR. The error field is overwritten either way, with null on success.
     */
    public final void notifyParseResult(VastModel model, InternalAdError error, int errorCode, Callback callback) {
        this.error = error;
        if (error == null && model != null) {
            deliverResult(model, true, callback, null, errorCode);
            return;
        }

        deliverResult(model, false, callback, error == null ? InternalAdError.UNKNOWN_ERROR : error, errorCode);
    }

    /**
     * Feeds each pull-parser event to parseTag or handleEndTag. Handlers that call nextText leave
     * the parser on that element's END_TAG, and the following next() steps past it, so
     * handleEndTag never sees those tags. Any exception yields null with EXCEPTION_ERROR stored in
     * error.
     */
    public final VastModel buildModelFromXml(VastModel model, String xml) {
        VastModel result = model;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xml));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        if (result == null) {
                            result = new VastModel();
                        }
                        // Cleared at the start of every document, so a final inline response isn't
                        // taken for a wrapper, even though the previous hop's tag URL is still on
                        // the model.
                        result.setIsWapperType(false);
                        break;
                    case XmlPullParser.START_TAG:
                        if (result != null) {
                            boolean parsed = parseTag(result, parser);
                            if (!parsed) {
                                // After a rejection the loop keeps reading but skips every
                                // remaining event, and the method returns null.
                                result = null;
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (result != null) {
                            handleEndTag(result, parser);
                        }
                        break;

                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            LogUtils.logWarningTagged(TAG, "vast:xml parse failed :" + xml);
            Log.e("stacktrace_tag", "stackerror:", e);
            result = null;
            error = InternalAdError.EXCEPTION_ERROR.withException(e);
        }
        return result;
    }

    /**
     * Creates a fresh model holding the raw tag and decides between inline XML and a URL fetch. A
     * synchronous exception on either path is reported with code 100.
     */
    public final void parseVastTag(final String xml, final Callback callback) {
        VastModel result = new VastModel();
        result.setVastTag(xml);
        boolean isVastTag = BitmapLoader.isVastXml(xml);
        LogUtils.logWarningTagged(TAG, "vast:xml to parse, and is xml data:" + isVastTag);

        try {
            if (isVastTag) {
                parseXmlData(result, xml, callback);
            } else {
                fetchVastUrl(result, xml, callback);
            }
        } catch (Exception e) {
            LogUtils.logWarningTagged(TAG, "vast:xml parse failed :" + e.getMessage());
            notifyParseResult(result, InternalAdError.EXCEPTION_ERROR.withException(e), 100, callback);
        }
    }

    /**
     * Fetches the tag URL. The response body is parsed on BackgroundExecutor, and a request
     * failure is reported with code 301 together with the sender's error.
     */
    public final void fetchVastUrl(final VastModel result, String xml,
                              final Callback callback) {
        HttpSender.request(xml, new HttpSender.ResponseCallback() {
            @Override
            public void onSuccess(int responseCode, HashMap responseHeaders, InputStream ins, String encoding, int supportType) {
                String originXml = HttpSender.readString(ins, encoding);
                parseVastInBackground(result, originXml, callback);
            }

            @Override
            public void onFailure(int responseCode, InternalAdError error) {
                notifyParseResult(result, error, 301, callback);
            }
        });
    }

    public final void parseVastInBackground(
            final VastModel result, final String xml, final Callback callback) {
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                parseXmlData(result, xml, callback);
            }
        });
    }

    /**
     * Checks run in this order: empty XML gives 301, a wrapper count above 5 gives 302, a failed
     * build gives 100. A Wrapper with a tag URL starts another fetch. Otherwise the model needs a
     * playable video URL, giving 401 without one and success with 0.
     */
    public final void parseXmlData(final VastModel result, String xml,
                              final Callback callback) {
        if (TextUtils.isEmpty(xml)) {
            notifyParseResult(result, InternalAdError.XML_NO_AD_DATA_ERROR, 301, callback);
            return;
        } else if (result.getWapperFrequency() > 5) {
            notifyParseResult(result, InternalAdError.WRAPPER_LIMIT_ERROR, 302, callback);
            return;
        }
        VastModel model = buildModelFromXml(result, xml);
        if (model != null) {
            String vastAdTagUrl = model.getVastAdTagUrl();
            if (model.isWapperType() && !TextUtils.isEmpty(vastAdTagUrl)) {
                fetchVastUrl(model, vastAdTagUrl, callback);
            }else {
                String videoUrl = model.getVideolUrl(AdSdk.getContext());
                if(TextUtils.isEmpty(videoUrl)) {
                    notifyParseResult(model, InternalAdError.NO_MEDIA_URL_ERROR, 401, callback);
                }else {
                    notifyParseResult(model, null, 0, callback);
                }
            }
        } else {
            // Reports the original result, which still holds the raw tag, along with the error
            // stored during the build.
            notifyParseResult(result, error, 100, callback);
        }
    }

    /**
     * Entry point: reports the start event on the caller's thread, then parses on
     * BackgroundExecutor. setAd must already have been called.
     */
    public void parseVastAsync(final String vast302,
                               final Callback callback) {
        reportParseStart();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                parseVastTag(vast302, callback);
            }
        });
    }

    /**
     * Receives the final outcome on the BackgroundExecutor2 thread. errorCode is 0 on success, and
     * 100, 301, 302 or 401 on the failure paths above.
     */
    public interface Callback {
        void onSuccess(VastModel model);

        void onError(VastModel model, InternalAdError error,
                     int errorCode);
    }

    /**
     * Must be called before parseVastAsync, because both the start and end reports read this ad.
     */
    public void setAd(Ad ad) {
        this.ad = ad;
    }
}
