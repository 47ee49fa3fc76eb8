/*
 * Abstract base holding two keys read from AdConfig at construction, a priority that defaults to
 * -1, and an initially empty raw item list.
 */
package app.ad.store;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdConfig {
    public String primaryKey;
    public String secondaryKey;
    public int priority;
    public List items;

    public BaseAdConfig() {
        this.primaryKey = com.sdk.imp.internal.loader.AdConfig.getAppKey();
        this.secondaryKey = com.sdk.imp.internal.loader.AdConfig.getPlatformId();
        this.priority = -1;
        this.items = new ArrayList();
    }
}
