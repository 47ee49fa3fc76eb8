/*
 * Requests a URL through HttpSender and reports a single ParseResult to one ReportCallback,
 * without any redirect count or tracked URLs. Both the response callback and the error callback
 * feed handleResponse, which posts the classification to BackgroundExecutor2. The codes are 0 for
 * a valid redirect, the extractor's own result for an HTML body, 1 when the extractor throws, 9000
 * plus the status or error step, 6 for a 200 reply without HTML, 7 when no request holder exists
 * and 8 for a null URL.
 */
package ads.report;

import ads.util.BackgroundExecutor2;
import ads.util.DeviceInfo;
import ads.util.HttpSender;
import ads.util.LogUtils;

import com.sdk.api.AdSdk;
import com.sdk.api.InternalAdError;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

import parse.HtmlExtractor;
import parse.ParseResult;

public class ReportTask {
   public String url;
   public ReportCallback listener = null;
   public HttpSender.Request responseHolder;

   public interface ReportCallback {

      void onResult(ParseResult result);
   }

   public ReportTask(String url, ReportCallback listener) {
      // Concatenating with "" logs a null URL as the text "null".
      LogUtils.logVerboseTagged("XXX_ReportFactory", "" + url);
      this.url = url;
      this.listener = listener;
   }

   /**
    * With no callback set, results are dropped.
    */
   public final void notifyListener(ParseResult result) {
      if (listener != null) {
         listener.onResult(result);
      }
   }

   public void load() {
      if (this.url == null) {
         // The URL is null here, so the result carries a null URL.
         notifyListener(new ParseResult(8, url));
      } else {
         responseHolder = HttpSender.send(url, new HttpSender.Callback() {

            private void handleResponse(final int httpCode, final String responseContent) {
               BackgroundExecutor2.post(new Runnable() {

                  @Override
                  public void run() {
                     // When no request was recorded, code 7 is reported with the original URL.
                     if (responseHolder != null) {

                        String redirectUrl = responseHolder.getRedirectUrl();
                        // A valid redirect URL takes precedence over status and body.
                        if (DeviceInfo.isValidUrl(redirectUrl)) {
                           LogUtils.logWarningTagged("ParseUrlUtils", "Networking redirect url = " + redirectUrl);
                           ReportTask.this.notifyListener(new ParseResult(0, redirectUrl));
                        } else if (httpCode == 200 && responseContent != null && responseContent.toLowerCase(Locale.ROOT).contains("<html")) {
                           try {
                              HtmlExtractor extractTask = new HtmlExtractor(AdSdk.getContext());
                              extractTask.setListener(new HtmlExtractor.Listener() {

                                 @Override
                                 public void onResult(ParseResult parseResult) {
                                    ReportTask.this.notifyListener(parseResult);
                                 }
                              });
                              extractTask.extract(responseContent, "", "", "");
                           } catch(Exception e) {
                              ReportTask.this.notifyListener(new ParseResult(1, redirectUrl));
                           }
                        } else if (httpCode != 200) {
                           // For example, a 500 reply gives 9500.
                           ReportTask.this.notifyListener(new ParseResult(9000 + httpCode, redirectUrl));
                        } else {
                           ReportTask.this.notifyListener(new ParseResult(6, redirectUrl));
                        }
                     } else {
                        ReportTask.this.notifyListener(new ParseResult(7, url));
                     }
                  }
               });
            }

            @Override
            public void onResponse(int responseCode, HashMap responseHeader, InputStream response, String contentType, int contentLength) {
               // Only status 200 reads the body; any other status continues with a null body.
               handleResponse(responseCode, responseCode == 200 ? HttpSender.readBody(response, contentType) : null);
            }

            @Override
            public void onError(int errorStep, InternalAdError error) {
               // The error step is treated as a status with no body.
               handleResponse(errorStep, null);
            }
         });
      }
   }
}
