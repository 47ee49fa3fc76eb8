/*
 * Swaps one view for another in the same parent slot, keeping the old view's id, position and
 * layout params. Nothing happens if either view is null or the parent is not a ViewGroup.
 */
package ads.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public abstract class ViewReplacer {
    public static void replaceView(View oldView, View newView) {
        if (oldView != null) {
            if (newView != null) {
                ViewParent parent = oldView.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) parent;
                    // Read before removal, so the new view takes the same position.
                    int index = group.indexOfChild(oldView);
                    group.removeView(oldView);
                    newView.setId(oldView.getId());
                    group.addView(newView, index);
                    ViewGroup.LayoutParams layoutParams = oldView.getLayoutParams();
                    if (layoutParams != null) {
                        newView.setLayoutParams(layoutParams);
                    }

                }
            }
        }
    }
}
