/*
 * Sorts the device's active connection into the integer codes declared below and turns a code into
 * a readable label. getNetworkType picks Wi-Fi, Ethernet or a disconnected state from the
 * connection type. For mobile types it asks getNetworkTypeFromInfo to map the radio subtype to a
 * 2G to 5G generation. getNetworkTypeName maps the resulting code to a string, while
 * isNetworkAvailable answers a separate yes-or-no connectivity question.
 */
package com.lanbelor.ads.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

public abstract class NetworkUtils {

    /**
     * The generation codes run upward from 3 for 2G to 6 for 5G.
     */
    public static final int NETWORK_2G = 3;
    public static final int NETWORK_3G = 4;
    public static final int NETWORK_4G = 5;
    public static final int NETWORK_5G = 6;

    public static final int NETWORK_WIFI = 2;
    /**
     * Also returned for Ethernet, so Ethernet is named "WIFI".
     */
    public static final int NETWORK_FIRST_WIFI = 1;
    //内部使用网络类型
    public static final int NETWORK_NO_CONNECT = 11;              //没有网络
    /**
     * Returned for an active network of an unlisted type that is neither connected nor connecting.
     */
    public static final int NETWORK_NO_CONNECT_BUT_CONNECTING = 12;
    public static final int NETWORK_UNKOWN = 13;                  //当前有链接但非wifi和移动数据
    public static final int NETWORK_NULL_CM = 10;                 //未能获取ConnectivityManager
    private static final String TAG = "NetWork -> ";

    /**
     * A null info maps to no connection; otherwise only the subtype decides the result.
     */
    public static int getNetworkTypeFromInfo(NetworkInfo activeInfo) {
        if (activeInfo == null) {
            return NETWORK_NO_CONNECT;
        }
        LogUtils.logFine(TAG + "Subtype = " + activeInfo.getSubtype());
        int typeFromSubType;
        switch (activeInfo.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN://Network type is unknown
                typeFromSubType = NETWORK_UNKOWN;
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT: //Current network is 1xRTT
            case TelephonyManager.NETWORK_TYPE_CDMA://Current network is CDMA: Either IS95A or IS95B
            case TelephonyManager.NETWORK_TYPE_EDGE://Current network is EDGE
            case TelephonyManager.NETWORK_TYPE_GPRS://Current network is GPRS
            case TelephonyManager.NETWORK_TYPE_IDEN://Current network is iDen
            case TelephonyManager.NETWORK_TYPE_GSM://Current network is GSM
                typeFromSubType = NETWORK_2G;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS://Current network is UMTS
            case TelephonyManager.NETWORK_TYPE_HSDPA://Current network is HSDPA
            case TelephonyManager.NETWORK_TYPE_HSPA://Current network is HSPA
            case TelephonyManager.NETWORK_TYPE_EVDO_0://Current network is EVDO revision 0
            case TelephonyManager.NETWORK_TYPE_EVDO_A://Current network is EVDO revision A
            case TelephonyManager.NETWORK_TYPE_HSUPA://Current network is HSUPA
            case TelephonyManager.NETWORK_TYPE_EVDO_B://Current network is EVDO revision B
            case TelephonyManager.NETWORK_TYPE_EHRPD://Current network is eHRPD
            case TelephonyManager.NETWORK_TYPE_HSPAP://Current network is HSPA+
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA://Current network is TD-SCDMA
                typeFromSubType = NETWORK_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE: //Current network is LTE
                typeFromSubType = NETWORK_4G;
                break;
            default:
                // NR is tested here, not as a case label, and only on Android 10 (Q) or later. Any
                // other unlisted subtype, including NR on older releases, falls back to 2G.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && activeInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_NR) {
                    typeFromSubType = NETWORK_5G;
                } else {
                    typeFromSubType = NETWORK_2G;
                }
                break;
        }

        return typeFromSubType;
    }

    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return NETWORK_NULL_CM;
        }
        // A null active info means there is no default network, reported as NETWORK_NO_CONNECT.
        NetworkInfo activeInfo = cm.getActiveNetworkInfo();
        if (activeInfo != null) {
            int type = activeInfo.getType();
            // Wi-Fi returns at once, the five mobile types are refined by subtype, and Ethernet
            // counts as Wi-Fi. Other types, such as Bluetooth or VPN, fall through to the
            // connection check below.
            switch (type) {
                case ConnectivityManager.TYPE_WIFI:
                    return NETWORK_WIFI;
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    return getNetworkTypeFromInfo(activeInfo);
                case ConnectivityManager.TYPE_ETHERNET:
                    return NETWORK_FIRST_WIFI;
            }
            // An unlisted type that is connected or connecting reports NETWORK_UNKOWN; otherwise
            // it reports NETWORK_NO_CONNECT_BUT_CONNECTING.
            if (activeInfo.isConnectedOrConnecting()) {
                return NETWORK_UNKOWN;
            } else {
                return NETWORK_NO_CONNECT_BUT_CONNECTING;
            }
        } else {
            return NETWORK_NO_CONNECT;
        }
    }

    /**
     * 获取网络类型名
     */
    public static String getNetworkTypeName(Context context) {
        int netType = getNetworkType(context);
        LogUtils.logFine(TAG + "getNetType = " + netType);
        // Used for any code not listed below. Every value getNetworkType can return is listed, so
        // it shows only if that set of values grows.
        String name = "network-error";
        switch (netType) {
            case NETWORK_WIFI:
            case NETWORK_FIRST_WIFI:
                name = "WIFI";
                break;
            case NETWORK_UNKOWN:
                name = "network-unknown";
                break;
            case NetworkUtils.NETWORK_3G:
                name = "3G";
                break;
            case NetworkUtils.NETWORK_2G:
                name = "2G";
                break;
            case NetworkUtils.NETWORK_4G:
                name = "4G";
                break;
            case NETWORK_NULL_CM:
                name = "network_null_cm";
                break;
            case NETWORK_NO_CONNECT:
                name = "network-no-connect";
                break;
            case NETWORK_NO_CONNECT_BUT_CONNECTING:
                name = "network-no-connect-2";
                break;
            case NetworkUtils.NETWORK_5G:
                name = "5G";
                break;
            default:
        }
        return name;
    }

    /**
     * 是否有指定类型的网络链接
     *
     * @param netType 网络类型
     */
    public static boolean isNetworkAvailable(Context context, int netType) {
        // 获得网络管理器
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        boolean flag = false;

        // netType 1, the value of NETWORK_FIRST_WIFI, needs an active network that the system
        // marks as validated for internet access. Any exception during the check leaves the result
        // false.
        if(netType == 1) {
            try {
                Network network = cm.getActiveNetwork();
                NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(network);
                if(networkCapabilities != null) {
                    if(networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                        flag = true;
                    }
                }
            }catch (Exception ignore) {
            }
        }else {
            // For any other netType, including NETWORK_WIFI, it checks only that some active
            // network reports itself available; the requested type is not compared.
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                flag = true;
            }
        }

        return flag;
    }
}
