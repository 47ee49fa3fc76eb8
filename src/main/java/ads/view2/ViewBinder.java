/*
 * Callback interface that binds content into a given ViewGroup.
 */
package ads.view2;

import android.view.ViewGroup;

public interface ViewBinder {

    void bind(ViewGroup viewGroup);

}
