/*
 * Forwards screen-on and screen-off broadcasts to a static list of listeners and turns
 * battery-change broadcasts into a percentage stored in DeviceInfo. register lazily creates one
 * shared receiver and registers it for all three actions. addListener and removeListener change
 * the list under the same lock that dispatch holds, so another thread cannot change the list
 * during a dispatch.
 */
package ads.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import ads.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听系统灭屏或亮屏
 */
public class ScreenStateReceiver extends BroadcastReceiver {

   public static ScreenStateReceiver instance;
   /**
    * Shared by all receiver instances; addListener never stores null.
    */
   public static List<ScreenListener> listeners = new ArrayList<ScreenListener>();
   public static final Object lock = new Object();

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (Intent.ACTION_SCREEN_OFF.equals(action)) {
         synchronized (lock) {
            for (int i = 0; i < listeners.size(); i++) {
               ScreenListener listener = listeners.get(i);
               if (listener != null) {
                  listener.onScreenOff();
               }
            }
         }
      } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
         synchronized (lock) {
            for (int i = 0; i < listeners.size(); i++) {
               ScreenListener listener = listeners.get(i);
               if (listener != null) {
                  listener.onScreenOn();
               }
            }
         }
      } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
         // Missing extras default to level 0 and scale 100, which gives 0%.
         int level = intent.getIntExtra("level", 0);
         int scale = intent.getIntExtra("scale", 100);
         // The integer percentage rounds down; for example, level 45 of scale 50 gives 90, and
         // level 1 of scale 3 gives 33.
         int i = level * 100 / scale;
         DeviceInfo.setBatteryLevel(i);
      }
   }

   /**
    * 注册监听
    */
   public static void register(Context context) {
      // A null context does nothing.
      if (context == null) {
         return;
      }
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
      intentFilter.addAction(Intent.ACTION_SCREEN_ON);
      intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
      // The instance is created once and reused, but each call registers it again with the given
      // context.
      if (instance == null) {
         instance = new ScreenStateReceiver();
      }
      context.registerReceiver(instance, intentFilter);
   }

   public static void addListener(ScreenListener listener) {
      synchronized (lock) {
         if (null != listener) {
            listeners.add(listener);
         }
      }
   }

   public static void removeListener(ScreenListener listener) {
      synchronized (lock) {
         if (null != listener) {
            listeners.remove(listener);
         }
      }
   }

   /**
    * 灭屏和亮屏的回调
    */
   public interface ScreenListener {

      /**
       * 亮屏回调
       */
      void onScreenOn();

      /**
       * 灭屏回调
       */
      void onScreenOff();
   }
}
