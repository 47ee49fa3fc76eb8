// Stand-in for Fyber Marketplace's InneractiveUnitController: the display errors a unit reports.
package com.fyber.inneractive.sdk.external;

public interface InneractiveUnitController {
    class AdDisplayError extends Exception {
        public AdDisplayError(String message) {
            super(message);
        }
    }
}
