/*
 * Maps the SplashConfig callbacks onto typed hooks that do nothing by default, so subclasses
 * override only the events they need. Each dispatch method casts its Ad2 to AdEvent and calls the
 * matching on-method. onUpdate ignores its error.
 */
package app.events;

import ads.reuse.Ad2;
import ads.reuse.AdEvent;

import errors.AdError2;

import listener.SplashConfig;

public abstract class EventListenerAdapter implements SplashConfig {
    /**
     * The cast throws ClassCastException if the Ad2 passed in is not an AdEvent.
     */
    @Override
    public void dispatchStart(Ad2 event) {
        onStart((AdEvent) event);
    }

    @Override
    public void dispatchStop(Ad2 event) {
        onStop((AdEvent) event);
    }

    @Override
    public void dispatchFinish(Ad2 event) {
        onFinish((AdEvent) event);
    }

    @Override
    public void dispatchError(Ad2 event) {
        onError((AdEvent) event);
    }

    @Override
    public void onUpdate(AdError2 error) {
    }

    public void onStart(AdEvent event) {
    }

    public void onStop(AdEvent event) {
    }

    public void onFinish(AdEvent event) {
    }

    public void onError(AdEvent event) {
    }
}
