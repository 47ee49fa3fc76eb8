package net.ixrino;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.ArrayList;
import java.util.List;

/**
 * NetworkTypeDetector 是一个网络连接类型检测工具类。
 * <p>
 * 它基于 Android 的 ConnectivityManager 实现网络类型的识别逻辑，
 * 能够判断当前设备处于何种网络类型（如 Wi-Fi、蜂窝网络、以太网等）。
 * <p>
 * <h3>支持的网络类型：</h3>
 * <ul>
 *     <li>wifi - 包括常规 Wi-Fi 与 Wi-Fi Aware 传输</li>
 *     <li>mobile - 蜂窝网络</li>
 *     <li>ethernet - 有线网络</li>
 *     <li>vpn - 虚拟专用网络</li>
 *     <li>bluetooth - 蓝牙网络</li>
 *     <li>other - 其他未知互联网连接类型</li>
 *     <li>none - 无网络</li>
 * </ul>
 */
public class NetworkTypeDetector {
    public final ConnectivityManager connectivityManager;

    public NetworkTypeDetector(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    /**
     * 获取指定网络对象所对应的网络类型列表。
     *
     * @param network 指定的 Network 对象
     * @return 网络类型列表，可能包含多个类型（复合情况下），如 wifi + vpn
     */
    public List<String> getNetworkTypes(Network network) {
        // A null capabilities object, such as for an unknown network, becomes ["none"].
        return getTypesFromCapabilities(connectivityManager.getNetworkCapabilities(network));
    }

    /**
     * 根据 NetworkCapabilities 信息判断当前网络类型。
     *
     * @param capabilities 网络能力描述对象，可为 null
     * @return 经过判定后的网络类型列表；若无法识别或无网络信息，返回 "none"
     */
    public List<String> getTypesFromCapabilities(NetworkCapabilities capabilities) {
        // 最终结果列表
        List<String> types = new ArrayList<>();

        // 若无效，则认为是无网络状态
        if (capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            // Without internet capability the result is ["none"], even when a transport such as
            // Wi-Fi is present.
            types.add("none");
            return types;
        }

        // 各种传输方式的识别逻辑
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
            // Checks are independent, so several types can be reported, in the order wifi,
            // ethernet, vpn, mobile, bluetooth. Example: Wi-Fi behind a VPN gives ["wifi", "vpn"].
            types.add("wifi");
        }

        // 其他网络类型判断。
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            // 有线网络
            types.add("ethernet");
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            // vpn 网络
            types.add("vpn");
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            // 蜂窝网络
            types.add("mobile");
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
            // 蓝牙网络
            types.add("bluetooth");
        }

        // 当存在互联网能力且未识别出其他类型，加入 "other"
        if (types.isEmpty() && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            // Reached when internet capability is present but none of the transports above
            // matched.
            types.add("other");
        }

        // 安全兜底，避免空列表返回
        if (types.isEmpty()) {
            // Internet capability is already known here, so the "other" branch always fills an
            // empty list first. The result is never empty.
            types.add("none");
        }

        return types;
    }

    public ConnectivityManager getConnectivityManager() {
        return connectivityManager;
    }

    public List<String> getActiveNetworkTypes() {
        // With no active network the result is ["none"].
        return getNetworkTypes(connectivityManager.getActiveNetwork());
    }
}
