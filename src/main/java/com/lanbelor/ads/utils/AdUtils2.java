/*
 * Static helpers for the ad layer: a wrapping id sequence, reads of the app's manifest meta-data
 * that fall back to 0 or an empty string, a calendar-day comparison, and a preload limited to one
 * platform's interstitials.
 */
package com.lanbelor.ads.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.renrafen.lib.config.GlobalConfig;

import ads.banner.BannerAd;
import ads.reuse.Ad2;
import interstitial.InterstitialAdInterface;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

public abstract class AdUtils2
{
    /**
     * Starts at 1, so the first nextId call returns 1.
     */
    public static final AtomicLong sequence = new AtomicLong(1);

    /**
     * Lock-free: it reads the value, computes the successor, and retries if another thread changed
     * the value in between. The value returned is the one before the increment, so concurrent
     * callers get distinct ids. When the successor would reach Long.MAX_VALUE it becomes 1
     * instead.
     */
    public static long nextId() {
        long current;
        do {
            current = sequence.get();
            long next = current + 1;
            if (next > Long.MAX_VALUE - 1) {
                next = 1L;
            }
            if (sequence.compareAndSet(current, next)) {
                return current;
            }
        } while (true);
    }


    public static int getMetaDataInt(String name) {
        // Gives 0 when the name is empty, when the key is missing, or when any step throws. That
        // includes a null metaData bundle when the manifest declares none.
        int value = 0;
        if (!TextUtils.isEmpty(name)) {
            try {
                Context context = GlobalConfig.getInstance().getGlobalContext();
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = info.metaData;
                value = bundle.getInt(name);
            } catch (Exception e) {
                e.printStackTrace();
                value = 0;
            }
        }
        return value;
    }

    public static String getMetaDataString(String name) {
        String value = "";
        if (!TextUtils.isEmpty(name)) {
            try {
                Context context = GlobalConfig.getInstance().getGlobalContext();
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = info.metaData;
                // The empty default covers a missing key; the catch covers a failed package lookup
                // or a null bundle.
                value = bundle.getString(name,"");
            } catch (Exception e) {
                e.printStackTrace();
                value = "";
            }
        }
        return value;
    }

    /**
     * Compares year and day-of-year in the default time zone, so 00:10 and 23:50 on the same local
     * date count as one day.
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(new Date(time1));
        cal2.setTime(new Date(time2));
        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    public static void preloadAd(Ad2 ad) {
        // A banner is unwrapped to the ad it holds before the type check. Only interstitials whose
        // platform id is 50025 are preloaded; anything else is left alone.
        if(ad instanceof BannerAd) {
            ad = ((BannerAd) ad).getAd();
        }
        if(ad instanceof InterstitialAdInterface) {
            int adPlatformType = ad.getAdPlatformId();
            if(adPlatformType == 50025) {
                ((InterstitialAdInterface) ad).preload();
            }
        }
    }
}
