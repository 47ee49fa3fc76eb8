/*
 * Fetches a URL through HttpSender and turns the outcome into a ParseResult, which is delivered to
 * one ResultCallback together with a redirect count and a list of tracked URLs. load starts the
 * request and keeps the returned request in responseHolder. Both the response callback and the
 * error callback feed handleResponse, which posts the classification to BackgroundExecutor2. That
 * step reads the redirect URL, the redirect count and the tracked URLs from responseHolder, and it
 * hands an HTML body to HtmlExtractor, whose result is forwarded.
 */
package ads.report;

import ads.util.BackgroundExecutor2;
import ads.util.DeviceInfo;
import ads.util.HttpSender;
import ads.util.LogUtils;

import com.sdk.api.AdSdk;
import com.sdk.api.InternalAdError;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import parse.HtmlExtractor;
import parse.ParseResult;

public class AdRequestTask {
   /**
    * A null URL makes load report code 8 with a count of 0 and no list, and no request is sent.
    */
   public String url;
   public ResultCallback listener;
   /**
    * Holds the value returned by HttpSender.send and is read later inside the posted runnable; if
    * it is null there, the result is code 7.
    */
   public HttpSender.Request responseHolder;

   public interface ResultCallback {

      void onResult(ParseResult result, int redirectCount, List<String> urls);
   }

   public AdRequestTask(String url, ResultCallback listener) {
      this.url = url;
      this.listener = listener;
   }

   /**
    * Single exit for every outcome; with no callback set the result is dropped, and the middle
    * argument reaches the callback as redirectCount.
    */
   public final void notifyListener(ParseResult result, int code, List<String> t3Monitors) {
      if (listener != null) {
         listener.onResult(result, code, t3Monitors);
      }
   }

   public void load() {
      if (this.url == null) {
         notifyListener(new ParseResult(8, null), 0, null);
      } else {
         responseHolder = HttpSender.send(url, new HttpSender.Callback() {

            public final void handleResponse(final int httpCode, final String responseContent) {
               BackgroundExecutor2.post(new Runnable() {

                  @Override
                  public void run() {
                     if (responseHolder != null) {
                        // A new list that stays empty when the request tracked no URLs; every
                        // result below carries it.
                        final ArrayList<String> hitTraces = new ArrayList<String>();
                        if (responseHolder.getTrackedUrls() != null && !responseHolder.getTrackedUrls().isEmpty()) {
                           hitTraces.addAll(responseHolder.getTrackedUrls());
                        }

                        String redirectUrl = responseHolder.getRedirectUrl();
                        // A valid redirect takes precedence over status and body, and the result
                        // is code 0 carrying the redirect URL.
                        if (DeviceInfo.isValidUrl(redirectUrl)) {
                           LogUtils.logWarningTagged("ParseUrlUtils", "Networking redirect url = " + redirectUrl);
                           AdRequestTask.this.notifyListener(new ParseResult(0, redirectUrl), responseHolder.getRedirectCount(), hitTraces);
                        } else if (httpCode == 200 && responseContent != null && responseContent.toLowerCase(Locale.ROOT).contains("<html")) {
                           try {
                              HtmlExtractor extractTask = new HtmlExtractor(AdSdk.getContext());
                              extractTask.setListener(new HtmlExtractor.Listener() {

                                 @Override
                                 public void onResult(ParseResult parseResult) {
                                    // Forwards the extractor's own result with the redirect count
                                    // plus one; for example, two redirects are reported as 3.
                                    AdRequestTask.this.notifyListener(parseResult, responseHolder.getRedirectCount() + 1, hitTraces);
                                 }
                              });
                              extractTask.extract(responseContent, "", "", "");
                           } catch(Exception e) {
                              // Any exception while creating or running the extractor yields code
                              // 1.
                              AdRequestTask.this.notifyListener(new ParseResult(1, redirectUrl), responseHolder.getRedirectCount(), hitTraces);
                           }
                        } else if (httpCode != 200) {
                           // Shifts the status into the 9000 range, so a 404 reply becomes 9404;
                           // an error step from onError is shifted the same way.
                           AdRequestTask.this.notifyListener(new ParseResult(9000 + httpCode, redirectUrl), responseHolder.getRedirectCount(), hitTraces);
                        } else {
                           // Reached for a 200 reply whose body is null or lacks an <html tag.
                           AdRequestTask.this.notifyListener(new ParseResult(6, redirectUrl), responseHolder.getRedirectCount(), hitTraces);
                        }
                     } else {
                        // No request holder, so there is no redirect count to report.
                        AdRequestTask.this.notifyListener(new ParseResult(7, url), 0, null);
                     }
                  }
               });
            }

            @Override
            public void onResponse(int responseCode, HashMap responseHeader, InputStream response, String contentType, int contentLength) {
               // The body is read only for status 200, so other statuses can never take the HTML
               // branch.
               handleResponse(responseCode, responseCode == 200 ? HttpSender.readBody(response, contentType) : null);
            }

            @Override
            public void onError(int errorStep, InternalAdError error) {
               // The error step stands in for the status and there is no body, so without a valid
               // redirect the result is 9000 plus the step, or 6 if the step equals 200.
               handleResponse(errorStep, null);
            }
         });
      }
   }
}
