/*
 * Holds a shared logger named for the user-agent plugin, created once at class load.
 */
package app.ktor.plugins;

import logger.Logger2;
import logging.LoggerKt;

public abstract class UserAgentKt {

    public static final Logger2 userAgentKey = LoggerKt.getLogger2("io.ktor.client.plugins.UserAgent");

    public static final Logger2 getUserAgentKey() {
        return userAgentKey;
    }
}
