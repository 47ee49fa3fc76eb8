package ads.report;

import android.content.Context;
import android.graphics.Rect;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import ads.util.LogUtils;

/**
 * Static helper only; never meant to be instantiated.
 */
public abstract class ViewVisibilityUtils {

   /**
    * 判断一个view是否真正在屏幕相显示（屏幕是亮的）
    *
    * @param percentage 百分比
    */
   public static boolean isViewVisible(Context context, View adView, int percentage) {
      try {
         if (adView == null) {
            LogUtils.logVerbose("adView is null.");
            return false;
         }

         if (adView.getParent() == null) {
            LogUtils.logVerbose("adView has no parent.");
            return false;
         }

         // Covers the case where the whole window is hidden, even if the view itself is VISIBLE.
         if (adView.getWindowVisibility() != View.VISIBLE) {
            LogUtils.logVerbose("adView window is not set to VISIBLE.");
            return false;
         }

         if (adView.getVisibility() != View.VISIBLE) {
            LogUtils.logVerbose("adView is not set to VISIBLE.");
            return false;
         }

         // Zero size means the view has not been measured or laid out yet.
         if (adView.getMeasuredWidth() <= 0 || adView.getMeasuredHeight() <= 0) {
            LogUtils.logVerbose("adView has invisible dimensions (w=" +
               adView.getMeasuredWidth() + ", h=" + adView.getMeasuredHeight());
            return false;
         }

         // Views with alpha under 0.9 count as not shown.
         if (adView.getAlpha() < 0.9f) {
            LogUtils.logVerbose("adView is too transparent.");
            return false;
         }

         Rect rect = new Rect();
         // rect holds the part of the view that is not clipped by its ancestors.
         adView.getGlobalVisibleRect(rect);

         // Check whether a view drawn above the ad view covers it.
         if (isObscured(rect, adView, percentage)) {
            LogUtils.logVerbose("adView is obscured by another view.");
            return false;
         }

         int width = adView.getWidth();
         int height = adView.getHeight();
         // Screen coordinates are compared with the display size taken from the resources.
         int[] location = new int[2];
         try {
            adView.getLocationOnScreen(location);
         } catch (Exception e) {
            LogUtils.logVerbose("Cannot get location on screen.");
            return false;
         }

         DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
         Rect frameRect = new Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
         Rect viewRect = new Rect(location[0], location[1], location[0] + width, location[1] + height);

         // Check horizontal and vertical intersections with window frame.
         if (location[0] + width <= 0 || location[1] + height <= 0 || frameRect.right <= location[0] || frameRect.bottom <= location[1]) {
            return false;
         }

         // Determine if at least the given percentage of the view is within the screen.
         int adArea = (height * width);
         // Kept as a double so small views and low percentages are not rounded to zero.
         double minimumRequiredArea = adArea * ((double) percentage) / 100;
         int visibleArea = intersectionArea(frameRect, viewRect);
         if (visibleArea < minimumRequiredArea) {
            return false;
         }

         // Check that the visible part of the view intersects the screen.
         if (rect.left >= frameRect.right || rect.right <= frameRect.left) {
            LogUtils.logVerbose("adView is not fully on screen horizontally.");
            return false;
         }
         if (rect.top >= frameRect.bottom || rect.bottom <= frameRect.top) {
            LogUtils.logVerbose("adView is not fully on screen horizontally.");
            return false;
         }

         // Check that enough of the visible part of the view is on screen.
         int viewportArea = intersectionArea(frameRect, rect);
         if (viewportArea >= minimumRequiredArea) {
            // Even a fully shown view counts as not visible while the screen is off.
            return isScreenOn2(context);
         } else {
            LogUtils.logVerbose("adView is not fully on screen horizontally.");
            return false;
         }
      } catch (Exception ex) {
      }
      return false;
   }

   /**
    * Area of overlap of two rectangles; callers check first that they intersect, since disjoint
    * input gives a meaningless value.
    */
   public static int intersectionArea(Rect r1, Rect r2) {
      return Math.abs(Math.max(r1.top, r2.top) -
         Math.min(r1.bottom, r2.bottom)) *
         (Math.min(r1.right, r2.right) -
            Math.max(r1.left, r2.left));
   }

   /**
    * Checks whether a later sibling of the view, or of any of its ancestors, covers the given area.
    */
   public static boolean isObscured(Rect rect, View adView, int percentage) {
      // Walks up the tree; at each level only siblings after the view count, since later children
      // are drawn on top.
      if (rect == null) {
         return false;
      }
      if (adView == null) {
         return false;
      }

      if (adView.getParent() == null) {
         return false;
      }

      if (adView.getParent() instanceof ViewGroup) {
         ViewParent parentView = adView.getParent();
         ViewGroup parentViewGroup = (ViewGroup) parentView;
         int indexOfPreviousView = parentViewGroup.indexOfChild(adView);
         // Children before the view are drawn underneath it and cannot hide it.
         for (int i = indexOfPreviousView + 1; i < parentViewGroup.getChildCount(); ++i) {
            if (hasVisibleOverlap(rect, parentViewGroup.getChildAt(i), percentage)) {
               return true;
            }
         }

         // Check if the parent is also obscured.
         return isObscured(rect, (View) parentView, percentage);
      } else {
         return false;
      }
   }

   /**
    * Checks if a view covers the given area, including all of its child views.
    */
   public static boolean hasVisibleOverlap(Rect rect, View view, int percentage) {
      if (rect == null) {
         return false;
      }

      if (view == null) {
         return false;
      }

      // isShown also fails when any ancestor is hidden.
      if (!view.isShown()) {
         return false;
      }

      if (view.getAlpha() <= 0) {
         return false;
      }

      // The opacity test runs only for views set to VISIBLE; in every case the children are
      // still searched.
      if (view.getVisibility() == View.VISIBLE) {
         if (isViewPartlyVisible(rect, view, percentage)) {
            return true;
         }
      }

      if (view instanceof ViewGroup) {
         for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
            if (hasVisibleOverlap(rect, ((ViewGroup) view).getChildAt(i), percentage)) {
               return true;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   /**
    * Checks if a view covers too much of the given area and has an almost opaque background.
    */
   public static boolean isViewPartlyVisible(Rect rect, View view, int percentage) {
      if (rect == null) {
         return false;
      }

      if (view == null) {
         return false;
      }

      Rect bounds = new Rect();
      if (!(view instanceof ViewGroup)) {
         // View is not a ViewGroup so it could be a real view with content.
         view.getGlobalVisibleRect(bounds);
         // No overlap between the ad's area and the view's visible bounds.
         if (rect.left >= bounds.right ||
                 rect.right <= bounds.left ||
                 rect.top >= bounds.bottom ||
                 rect.bottom <= bounds.top) {
            return false;
         }

         int[] location = new int[2];
         view.getLocationOnScreen(location);
         int width = view.getWidth();
         int height = view.getHeight();
         // Also rejects a view lying off screen or entirely right of or below the ad.
         if (location[0] + width <= 0 || location[1] + height <= 0 ||
                 rect.right <= location[0] || rect.bottom <= location[1]) {
            return false;
         }

         return !isMostlyVisible(rect, bounds, percentage) && view.getBackground() != null &&
                 view.getBackground().getAlpha() > 229.5f;
      } else if (view.getBackground() == null) {
         // A ViewGroup without a background cannot cover the ad.
         return false;
      } else {
         // View is a ViewGroup with a background.
         view.getGlobalVisibleRect(bounds);
         if (rect.left >= bounds.right ||
                 rect.right <= bounds.left ||
                 rect.top >= bounds.bottom ||
                 rect.bottom <= bounds.top) {
            return false;
         }

         int[] location = new int[2];
         view.getLocationOnScreen(location);
         int width = view.getWidth();
         int height = view.getHeight();
         if (location[0] + width <= 0 || location[1] + height <= 0 ||
                 rect.right <= location[0] || rect.bottom <= location[1]) {
            return false;
         }

         return !isMostlyVisible(rect, bounds, percentage) &&
                 view.getBackground().getAlpha() > 229.5f;
      }
   }

   /**
    * True when the part of adRect not covered exceeds the given percentage; for a 100x100 ad with
    * 3000 covered at 50, 7000 > 5000.
    */
   public static boolean isMostlyVisible(Rect adRect, Rect obstructingViewRect, int percentage) {
      int adArea = adRect.width() * adRect.height();
      int visibleArea = adArea - intersectionArea(adRect, obstructingViewRect);
      return visibleArea > (int) (adArea * ((double) percentage) / 100);
   }

   /**
    * Any failure, such as no PowerManager, counts as screen off.
    */
   public static boolean isScreenOn2(Context context) {
      try {
         PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
         boolean screenOn = pm.isScreenOn();
         if (!screenOn) {
            return false;
         } else {
            return true;
         }
      } catch (Exception e) {
         LogUtils.logVerbose("adView exception:" + e.getMessage());
         e.printStackTrace();
         return false;
      }
   }
}
