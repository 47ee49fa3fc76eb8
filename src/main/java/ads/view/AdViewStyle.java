/*
 * Describes an ad layout by the resource ids of its parts, plus optional colors and a background
 * drawable to paint on it. The ids are fixed at construction from an AdViewStyleBuilder, while the
 * color fields are public and may be set afterwards, before applyStyle paints them onto an
 * inflated view. Clickable ids are filled through setClickableIds and read back as an unmodifiable
 * view.
 */
package ads.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ads.platform.AdConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdViewStyle {
    public final int containerId;
    public final int titleId;
    public final int bodyId;
    public final int actionId;
    public final int iconId;
    public final int mediaId;
    public final int closeId;
    public final Map extras;
    public final List clickableIds = new ArrayList();
    // -1 means the color is not set and is left unchanged
    public int backgroundColor = -1;
    public Drawable background = null;
    public int actionColor = -1;
    public int titleColor = -1;
    public int bodyColor = -1;

    /**
     * Returns null here; a subclass can override it to supply a listener.
     */
    public StyleListener getListener() {
        return null;
    }

    /**
     * The returned list is a read-only view, so it reflects later setClickableIds calls.
     */
    public final List getClickableIds() {
        return Collections.unmodifiableList(this.clickableIds);
    }

    /**
     * A null or empty list is ignored and keeps the current ids; otherwise the list is replaced
     * and null entries are dropped, so [3, null, 5] stores [3, 5]. A non-Integer element throws
     * ClassCastException.
     */
    public final void setClickableIds(List ids) {
        if (ids != null && ids.size() > 0) {
            this.clickableIds.clear();
            Iterator iterator = ids.iterator();

            while (iterator.hasNext()) {
                Integer id = (Integer) iterator.next();
                if (id != null) {
                    this.clickableIds.add(id);
                }
            }

        }
    }

    /**
     * Each color is applied only when it differs from -1, and the background drawable goes on the
     * action view, not on the root.
     */
    public void applyStyle(View view) {
        try {
            if (-1 != this.backgroundColor) {
                view.setBackgroundColor(this.backgroundColor);
            }

            // If the id is absent, findViewById returns null and the call throws; the catch below
            // prints it and skips every later step.
            if (-1 != this.titleColor) {
                ((TextView) view.findViewById(this.titleId)).setTextColor(this.titleColor);
            }

            if (-1 != this.bodyColor) {
                ((TextView) view.findViewById(this.bodyId)).setTextColor(this.bodyColor);
            }

            if (-1 != this.actionColor) {
                ((TextView) view.findViewById(this.actionId)).setTextColor(this.actionColor);
            }

            if (this.background != null) {
                view.findViewById(this.actionId).setBackground(this.background);
            }

            // A container with a single child gets the background color on that child too
            View container = view.findViewById(AdConstants.defaultCode);
            if (-1 != this.backgroundColor && container instanceof ViewGroup && ((ViewGroup) container).getChildCount() == 1) {
                ((ViewGroup) container).getChildAt(0).setBackgroundColor(this.backgroundColor);
            }
        } catch (Exception exception) {
            // Catching Error as well keeps a styling failure from reaching the caller, leaving the
            // view partly styled.
            exception.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }

    }

    /**
     * Copies the ids and the extras map reference from the builder; ids never set there stay 0.
     */
    public AdViewStyle(AdViewStyleBuilder builder) {
        this.containerId = builder.containerId;
        this.titleId = builder.titleId;
        this.bodyId = builder.bodyId;
        this.actionId = builder.actionId;
        this.iconId = builder.iconId;
        this.mediaId = builder.mediaId;
        this.closeId = builder.closeId;
        this.extras = builder.extras;
    }

    public static final class AdViewStyleBuilder {
        public final int containerId;
        public int titleId;
        public int bodyId;
        public int actionId;
        public int iconId;
        public int mediaId;
        public int closeId;
        public Map extras;

        /**
         * Only the container id is required; the other ids default to 0 until their setters run,
         * and extras ends as a fresh empty HashMap.
         */
        public AdViewStyleBuilder(int containerId) {
            this.extras = Collections.emptyMap();
            this.containerId = containerId;
            this.extras = new HashMap();
        }

        public final AdViewStyle build() {
            return new AdViewStyle(this);
        }

        /**
         * Each setter returns the builder so calls can be chained before build.
         */
        public final AdViewStyleBuilder setTitleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public final AdViewStyleBuilder setBodyId(int bodyId) {
            this.bodyId = bodyId;
            return this;
        }

        public final AdViewStyleBuilder setActionId(int actionId) {
            this.actionId = actionId;
            return this;
        }

        public final AdViewStyleBuilder setIconId(int iconId) {
            this.iconId = iconId;
            return this;
        }

        public final AdViewStyleBuilder setMediaId(int mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public final AdViewStyleBuilder setCloseId(int closeId) {
            this.closeId = closeId;
            return this;
        }
    }

    /**
     * Declares no methods, so it serves only as the type returned by getListener.
     */
    public interface StyleListener {
    }
}
