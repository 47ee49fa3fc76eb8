/*
 * Interface for an Ad2 that creates its own view for a parent ViewGroup.
 */
package ads.view2;

import android.view.View;
import android.view.ViewGroup;

import ads.reuse.Ad2;

public interface ViewFactory extends Ad2 {

    View createView(ViewGroup parent);
}
