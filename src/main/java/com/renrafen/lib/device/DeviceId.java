package com.renrafen.lib.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.UUID;

/** A device id kept for the install (made once, then read back). */
public class DeviceId {

    public static String getDeviceId(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("lib_device", Context.MODE_PRIVATE);
        synchronized (DeviceId.class) {
            String id = sp.getString("device_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("device_id", id).apply();
            }
            return id;
        }
    }

    /** The advertising id from Google Play services; null where it cannot be had (no Play services, main thread). */
    public static String getDeviceAdID(Context context) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            return null;
        }
    }
}
