/*
 * Holds a shared logger named for the plain-text plugin, created once at class load.
 */
package app.ktor.plugins;

import logger.Logger2;
import logging.LoggerKt;

public abstract class HttpPlainTextKt {

    public static final Logger2 plainTextKey = LoggerKt.getLogger2("io.ktor.client.plugins.HttpPlainText");

    public static final Logger2 getPlainTextKey() {
        return plainTextKey;
    }

}
