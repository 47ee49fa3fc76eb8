/*
 * Fetches and compares privacy policy versions of the form "dotted number#digits". fetchVersion
 * builds a "-version" URL from PrivacyManager's privacy URL, downloads it with the shared OkHttp
 * client, and returns the first "dotted number#eight digits" token found in the body, or null on
 * any failure. comparePrivacyVersion orders two such tokens by their numeric parts first and by
 * the text after '#' second. fetchVersion makes a blocking network call, so it cannot run on
 * Android's main thread.
 */
package com.renrafen.lib.statistical.privacy;

import android.text.TextUtils;
import android.util.Log;

import com.renrafen.lib.net.NetManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;

public class PrivacyCheckUtil {

    static final String TAG = "PrivacyCheck";

    /**
     * @return a > b return a positive value
     *          a = b return 0
     *          a < b return a negative value
     */
    public static int comparePrivacyVersion(String a, String b) {
        // A null version sorts below any non-null one, and two nulls are equal.
        if (a == null && b == null) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }

        // Only the first two '#' pieces count, each trimmed. For example, "2.1#20" against "2.1#3"
        // ties on the number parts, and then "20".compareTo("3") is negative.
        String[] aParts = a.split("#");
        String[] bParts = b.split("#");

        String aNumPart = (aParts.length > 0) ? aParts[0].trim() : "";
        String bNumPart = (bParts.length > 0) ? bParts[0].trim() : "";

        String aDatePart = (aParts.length > 1) ? aParts[1].trim() : "";
        String bDatePart = (bParts.length > 1) ? bParts[1].trim() : "";

        int versionCompare = compareVersionNumber(aNumPart, bNumPart);
        if (versionCompare != 0) {
            return versionCompare;
        }

        // This is a plain string comparison, which orders digit strings of equal length
        // numerically, as with the eight-digit parts matched by parseVersionFromHtml.
        return aDatePart.compareTo(bDatePart);
    }

    private static int compareVersionNumber(String v1, String v2) {
        if (v1 == null && v2 == null) {
            return 0;
        }
        if (v1 == null) {
            return -1;
        }
        if (v2 == null) {
            return 1;
        }

        String[] v1Parts = v1.split("\\.");
        String[] v2Parts = v2.split("\\.");
        // Missing trailing parts count as 0, so "1.2" equals "1.2.0" and "1.10" ranks above "1.9".
        int len = Math.max(v1Parts.length, v2Parts.length);

        for (int i = 0; i < len; i++) {
            int v1Val = (i < v1Parts.length) ? parseIntSafe(v1Parts[i]) : 0;
            int v2Val = (i < v2Parts.length) ? parseIntSafe(v2Parts[i]) : 0;
            if (v1Val != v2Val) {
                return Integer.compare(v1Val, v2Val);
            }
        }
        return 0;
    }

    /**
     * Non-numeric or empty pieces count as 0, so "1.a" equals "1.0".
     */
    private static int parseIntSafe(String str) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String fetchVersion() {
        String privacyUrl = PrivacyManager.getInstance().getPrivacyUrl();
        // With no configured URL, it returns null without making a request.
        if (TextUtils.isEmpty(privacyUrl)){
            return null;
        }
        String privacyVersionUrl = privacyVersionUrl(privacyUrl);
        Request request = new Request.Builder()
                .url(privacyVersionUrl)
                .get()
                .build();
        // try-with-resources closes the response and its body on every path, including the early
        // returns.
        try (Response response = NetManager.getInstance().getSharedHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                Log.e(TAG, "请求privacy version失败: " + response.message());
                return null;
            }
            String html = response.body() != null ? response.body().string() : null;
            // Parse failures throw IllegalArgumentException, which the catch below turns into a
            // null result.
            return parseVersionFromHtml(html);
        } catch (Exception e) {
            Log.e(TAG, "请求privacy version失败: " + e.getMessage());
        }
        return null;
    }

    private static String parseVersionFromHtml(String html) {
        if (TextUtils.isEmpty(html)) {
            return null;
        }
        // Digits and dots, then '#', then exactly eight digits; find() takes the first match
        // anywhere, so "<p>v3.0#12345678</p>" yields "3.0#12345678".
        String regex = "[0-9.]+#[0-9]{8}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(html);

        if (matcher.find()) {
            String matchedVersion = matcher.group();

            String[] parts = matchedVersion.split("#");
            if (parts.length != 2) {
                throw new IllegalArgumentException("版本字符串格式错误: " + matchedVersion);
            }
            return matchedVersion;
        }

        // 未找到匹配项
        throw new IllegalArgumentException("未找到版本字符串");
    }

    /**
     * For example, ".../privacy/home" loses "/home" and gains "-version", giving
     * ".../privacy-version"; a trailing "/" is dropped the same way. A URL already ending in
     * "-version" is left as it is, and null or empty input is returned unchanged.
     */
    private static String privacyVersionUrl(String privacyUrl) {
        if(null != privacyUrl && !privacyUrl.isEmpty()) {
            if (privacyUrl.endsWith("/home")) {
                privacyUrl = privacyUrl.substring(0, privacyUrl.length()-5);
            }

            if (privacyUrl.endsWith("/")) {
                privacyUrl = privacyUrl.substring(0, privacyUrl.length()-1);
            }

            if (!privacyUrl.endsWith("-version")) {
                privacyUrl+="-version";
            }
        }
        return privacyUrl;
    }
}
