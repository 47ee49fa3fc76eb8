/*
 * Holds one process-wide choice between in-app and native browsing. setBrowserAgent changes it
 * only while overriddenByClient is false, and getBrowserAgent reads it back.
 */
package com.sdk.imp.base;

import launcher.ContextValidator;
import ads.util.LogUtils;

public abstract class BrowserAgentManager {
    public enum BrowserAgent {
        IN_APP,
        NATIVE;

        public static BrowserAgent fromHeader(Integer num) {
            // Only the value 2 maps to NATIVE. A null, 0, 3 or any other number gives IN_APP.
            return num == null ? IN_APP : num.intValue() == 2 ? NATIVE : IN_APP;
        }
    }

    public static volatile BrowserAgent currentAgent = BrowserAgent.IN_APP;

    public static BrowserAgent getBrowserAgent() {
        ContextValidator.checkNotNull(currentAgent);
        return currentAgent;
    }

    public static volatile boolean overriddenByClient = false;

    public static void setBrowserAgent(final BrowserAgent browserAgent) {
        ContextValidator.checkNotNull(browserAgent);

        if (overriddenByClient) {
            LogUtils.logWarning("Browser agent already overridden by client with value " + BrowserAgentManager.currentAgent);
        } else {
            currentAgent = browserAgent;
        }
    }

}
