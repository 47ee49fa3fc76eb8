/*
 * Records one completion and tells each waiting CompletionListener about it. release counts as
 * completion, and listeners added later run at once.
 */
package ad.flutter.view;

import java.util.ArrayList;

import callback.Releasable;

public class CompletionNotifier implements Releasable {
    public boolean completed = false;
    public final ArrayList<CompletionListener> listeners = new ArrayList<>();

    @Override
    public void release() {
        notifyCompleted();
    }

    // Listeners added after completion are notified right away.
    public void addListener(CompletionListener listener) {
        if (completed) {
            listener.onCompleted();
        } else {
            listeners.add(listener);
        }
    }

    public final void notifyCompleted() {
        completed = true;
        for (CompletionListener listener : listeners) {
            listener.onCompleted();
        }
        // With the list cleared, a second notifyCompleted call calls no listener again.
        listeners.clear();
    }
}
