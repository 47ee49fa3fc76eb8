/*
 * Constants and checks for redirect handling: a method set made from GET and HEAD, a logger named
 * for the redirect plugin, and a test of whether a status is one of five redirect codes.
 */
package app.ktor.plugins;

import java.util.Set;

import kotlin.collections.Z_2;

import http.HttpMethod2;
import http.HttpStatusCode2;
import logger.Logger2;
import logging.LoggerKt;

public abstract class HttpRedirectKt {

    public static final Set preservedMethods = Z_2.j(new HttpMethod2[]{HttpMethod2.Companion.getGet(), HttpMethod2.Companion.getHead()});

    public static final Logger2 redirectKey = LoggerKt.getLogger2("io.ktor.client.plugins.HttpRedirect");

    public static final Set getPreservedMethods() {
        return preservedMethods;
    }

    public static final Logger2 getRedirectKey() {
        return redirectKey;
    }

    public static final boolean isRedirectStatus(HttpStatusCode2 statusCode) {
        // Compares numeric codes rather than status objects, so any status carrying 301, 302, 303,
        // 307 or 308 matches, whatever its description.
        return statusCode.getValue() == HttpStatusCode2.Companion.getMovedPermanently().getValue() || statusCode.getValue() == HttpStatusCode2.Companion.getFound().getValue() || statusCode.getValue() == HttpStatusCode2.Companion.getTemporaryRedirect().getValue() || statusCode.getValue() == HttpStatusCode2.Companion.getPermanentRedirect().getValue() || statusCode.getValue() == HttpStatusCode2.Companion.getSeeOther().getValue();
    }

    public static final boolean isRedirect(HttpStatusCode2 statusCode) {
        return isRedirectStatus(statusCode);
    }
}
