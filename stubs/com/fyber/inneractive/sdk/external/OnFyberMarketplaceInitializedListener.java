// Stand-in for Fyber Marketplace's initialization listener and its statuses.
package com.fyber.inneractive.sdk.external;

public interface OnFyberMarketplaceInitializedListener {
    enum FyberInitStatus { SUCCESSFULLY, FAILED_NO_KITS_DETECTED, FAILED, INVALID_APP_ID }

    void onFyberMarketplaceInitialized(FyberInitStatus status);
}
