package com.renrafen.lib.statistical;

import android.os.Bundle;

/** Receives every event StatisticalManager sends: level is the channel mask, key the name. */
public interface Logger {
    void onLog(int level, String key, Bundle params);
}
