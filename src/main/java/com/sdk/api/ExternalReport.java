/*
 * Forwards externally triggered ad events to AdReporter by wrapping the caller's package and
 * resource type in a placeholder Ad. The shorter overloads pass null for extras, custom data and
 * user id, and 0 for pay type.
 */
package com.sdk.api;

import core.AdReporter;

import com.sdk.imp.internal.loader.Ad;

import java.util.Map;

public class ExternalReport {

    public static void report(String pubid,String pkg,int resType,String posid,String event) {
        report(pubid,pkg,resType,posid,event,null);
    }

    public static void report(String pubid,String pkg,int resType,String posid,String event,Map<String,String> extra) {
        report(pubid,pkg,resType,posid,event,extra,null,null,0);
    }

    public static void report(String pubid,String pkg,int resType,String posid,String event,Map<String,String> extra,String customData,String userId,int payType) {
        Ad dummy = new Ad();
        dummy.setDes("");
        dummy.setResType(resType);
        dummy.setPkg(pkg);
        AdReporter.reportExternal(pubid, dummy, posid, event, extra, customData, userId, payType);
    }
}
