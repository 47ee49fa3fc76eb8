/*
 * Event controller that answers true only for event names on an allow list. allow adds names,
 * ignoring empty and duplicate ones, and needController checks membership. The list is a
 * CopyOnWriteArrayList, so names can be added while other threads query it.
 */
package eventcontrol;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.statistical.event.control.extra.EventControllerAlways;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AllowedEventController extends EventControllerAlways {

    public final List allowedEvents = new CopyOnWriteArrayList();

    public AllowedEventController() {
        // Starts the superclass with an empty list; needController here consults only
        // allowedEvents.
        super(new ArrayList());
    }

    public void allow(String event) {
        // Null and empty names are ignored, since TextUtils.isEmpty treats both as empty.
        if (!TextUtils.isEmpty(event) && !allowedEvents.contains(event)) {
            allowedEvents.add(event);
        }
    }

    @Override
    public boolean needController(Context context, String event) {
        return !TextUtils.isEmpty(event)  && allowedEvents.contains(event);
    }
}
