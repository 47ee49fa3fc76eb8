/*
 * Defines the app, operating system and device description types as abstract classes, each with a
 * static create factory that returns a concrete value class. SystemInfo groups one of each.
 * Callers build the three parts first and then pass them to SystemInfo.create.
 */
package sysinfo;

import appmeta.AppIcon;

public abstract class SystemInfo {

    public static abstract class AppInfo {

        /**
         * The arguments pass straight through, in the same order, to AppInfoValue.
         */
        public static AppInfo create(String appName, String packageName, String installer, String signature, int versionCode, AppIcon icon) {
            return new AppInfoValue(appName, packageName, installer, signature, versionCode, icon);
        }

        public abstract String getAppName();

        public abstract AppIcon getIcon();

        public abstract String getInstaller();

        public abstract String getPackageName();

        public abstract String getSignature();

        public abstract int getVersionCode();
    }

    public static SystemInfo create(AppInfo appInfo, OsInfo osInfo, DeviceInfo deviceInfo) {
        return new SystemInfoValue(appInfo, osInfo, deviceInfo);
    }

    public abstract AppInfo getAppInfo();

    public abstract DeviceInfo getDeviceInfo();

    public abstract OsInfo getOsInfo();

    public static abstract class OsInfo {

        /**
         * A null release or code name makes the OsInfoValue constructor throw
         * NullPointerException.
         */
        public static OsInfo create(String osRelease, String osCodeName, boolean rooted) {
            return new OsInfoValue(osRelease, osCodeName, rooted);
        }

        public abstract String getOsCodeName();

        public abstract String getOsRelease();

        public abstract boolean isRooted();
    }

    public static abstract class DeviceInfo {

        /**
         * Argument order must match exactly. cpuCount, sdkVersion and batteryLevel are all int,
         * and totalMemory and freeMemory are both long, so swapped arguments still compile.
         */
        public static DeviceInfo create(int cpuCount, String model, int sdkVersion, long totalMemory, long freeMemory, boolean isCharging, int batteryLevel, String manufacturer, String brand) {
            return new DeviceInfoValue(cpuCount, model, sdkVersion, totalMemory, freeMemory, isCharging, batteryLevel, manufacturer, brand);
        }

        public abstract int getBatteryLevel();

        public abstract String getBrand();

        public abstract int getCpuCount();

        public abstract long getFreeMemory();

        public abstract String getManufacturer();

        public abstract String getModel();

        public abstract int getSdkVersion();

        public abstract long getTotalMemory();

        public abstract boolean isCharging();
    }
}
