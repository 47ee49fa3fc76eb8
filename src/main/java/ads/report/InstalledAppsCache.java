/*
 * Keeps one process-wide cache of installed packages, refreshed from PackageManager at most once
 * every ten minutes, and builds package-name lists from it. The single instance is built when the
 * class is first used and reads AdSdk.getContext() at that moment. Both methods guard the shared
 * list and refresh time with the same lock.
 */
package ads.report;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sdk.api.AdSdk;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppsCache {

   public static InstalledAppsCache INSTANCE = new InstalledAppsCache();
   /**
    * 用于获取本机已安装的程序
    */
   public PackageManager packageManager;
   public Context context;

   public InstalledAppsCache() {
      this.context = AdSdk.getContext();
      this.packageManager = this.context.getPackageManager();
   }

   /**
    * 获取InstalledAppsCache实例
    */
   public static synchronized InstalledAppsCache getInstance() {

      return INSTANCE;
   }

   public List<PackageInfo> installedPackages;
   public Object lock = new Object();
   public long lastRefreshTime;

   /**
    * 已安装的程序(带缓存)
    */
   public List<PackageInfo> getInstalledPackages(int flags) {
      try {
         synchronized (lock) {
            // The flags matter only on a refetch; within the ten-minute window, a call with
            // different flags gets the list fetched with the earlier flags.
            if (installedPackages == null || System.currentTimeMillis() - lastRefreshTime > 10 * 60 * 1000) {
               installedPackages = packageManager.getInstalledPackages(flags);
               lastRefreshTime = System.currentTimeMillis();
            }
         }
      } catch (Throwable throwable) {
      }

      // Failures are swallowed, so the caller gets the previous list, or null if no fetch ever
      // succeeded.
      return installedPackages;
   }

   /**
    * 获取应用包名列表(带缓存)
    */
   public List<String> getPackageNames(boolean isSystemApp) {
      List<String> arrayList = null;
      try {
         List<PackageInfo> installedPackages = getInstalledPackages(0);
         synchronized (lock) {
            arrayList = new ArrayList<>();
            if (installedPackages != null && installedPackages.size() > 0) {
               for (PackageInfo pi : installedPackages) {
                  // true keeps every package; false keeps only those isUserApp accepts.
                  if (isSystemApp || isUserApp(pi.applicationInfo)) {
                     arrayList.add(pi.packageName);
                  }
               }
            }
         }
      } catch (Throwable throwable) {
         // Any failure yields null, while having no packages yields an empty list.
         return null;
      }
      return arrayList;
   }

   /**
    * 判断应用是否是非系统应用
    */
   public final boolean isUserApp(ApplicationInfo pInfo) {
      return (pInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0 && (pInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) <= 0;
   }
}
