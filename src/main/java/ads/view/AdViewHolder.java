/*
 * Caches an ad layout's child views so they are looked up once. bind resolves each child by the
 * ids held in an AdViewStyle and wraps them, with the root view as container.
 */
package ads.view;

import android.view.View;
import android.widget.TextView;

public class AdViewHolder {
    public final View container;
    public final TextView titleView;
    public final TextView bodyView;

    public TextView actionView;

    public View iconView;
    public View mediaView;
    public View closeView;

    public AdViewHolder(View container, TextView title, TextView body, TextView action, View icon, View media, View close) {
        this.container = container;
        this.titleView = title;
        this.bodyView = body;
        this.actionView = action;
        this.iconView = icon;
        this.mediaView = media;
        this.closeView = close;
    }

    public static AdViewHolder bind(View view, AdViewStyle style) {
        // findViewById returns null for an id missing from the layout, so any field may end up
        // null; a TextView cast throws if its id names a view of another type.
        TextView title = (TextView) view.findViewById(style.titleId);
        TextView body = (TextView) view.findViewById(style.bodyId);
        TextView action = (TextView) view.findViewById(style.actionId);
        View icon = view.findViewById(style.iconId);
        View media = view.findViewById(style.mediaId);
        View close = view.findViewById(style.closeId);
        return new AdViewHolder(view, title, body, action, icon, media, close);
    }
}
