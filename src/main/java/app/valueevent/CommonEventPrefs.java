/*
 * Singleton facade over EventPrefsManager's shared preferences, used to persist progress for value
 * events. Each event key has a saved resume index into the impression list and a sent flag for
 * single events. A separate flag records whether the first-open check has already been made.
 */
package app.valueevent;

import android.content.SharedPreferences;

import ad.track.EventPrefsManager;

public class CommonEventPrefs {
    public static final CommonEventPrefs INSTANCE = new CommonEventPrefs();
    private static final String KEY_APP_FIRST_OPEN_UMP_ = "key_app_first_open_ump_";
    private static final String KEY_COMMON_EVENT__START_CALL_INDEX = "start_calculate_value_index_common_";

    public static CommonEventPrefs getInstance() {
        return INSTANCE;
    }

    /**
     * Returns true only for the first call ever made on this storage; that call writes false
     * through apply, which saves asynchronously.
     */
    public boolean isFirstOpenUmp() {
        boolean isFirstOpen = getPrefs().getBoolean(KEY_APP_FIRST_OPEN_UMP_, true);
        if (isFirstOpen) {
            getEditor().putBoolean(KEY_APP_FIRST_OPEN_UMP_, false).apply();
        }
        return isFirstOpen;
    }

    public final SharedPreferences.Editor getEditor() {
        return EventPrefsManager.getInstance().getEditor();
    }

    public final SharedPreferences getPrefs() {
        return EventPrefsManager.getInstance().getPreferences();
    }

    public int getCalculateValueIndex(String key) {
        // Returns 0 for a key that was never saved, so summing starts at the first recorded
        // impression.
        return getPrefs().getInt(KEY_COMMON_EVENT__START_CALL_INDEX + key, 0);
    }

    public boolean hasSentCommonEvent(String key) {
        // Stored under "start_has_sent_common_" plus the event key and never cleared here, so a
        // single event is sent at most once per storage.
        return EventPrefsManager.getInstance().isFlagSet("start_has_sent_common_" + key);
    }

    public void markCommonEventSent(String key) {
        EventPrefsManager.getInstance().setFlag("start_has_sent_common_" + key);
    }


    public void saveCalculateValueIndex(String key, int current) {
        getEditor().putInt(KEY_COMMON_EVENT__START_CALL_INDEX + key, current).apply();
    }
}
