// Stand-in for Fyber Marketplace's InneractiveAdSpot. requestAd() leaves the spot in
// InneractiveAdSpotManager.requests; the test answers it with fill() or fail(errorCode).
package com.fyber.inneractive.sdk.external;

public class InneractiveAdSpot {
    private RequestListener requestListener;
    private InneractiveAdViewUnitController unitController;
    private InneractiveFullscreenUnitController fullscreenController;
    public InneractiveAdRequest request;
    private boolean destroyed;

    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode);
    }

    InneractiveAdSpot() {
    }

    public void addUnitController(InneractiveAdViewUnitController controller) {
        unitController = controller;
        controller.spot = this;
    }

    public void addUnitController(InneractiveFullscreenUnitController controller) {
        fullscreenController = controller;
        controller.spot = this;
    }

    public InneractiveAdViewUnitController getSelectedUnitController() {
        return unitController;
    }

    public void setRequestListener(RequestListener listener) {
        requestListener = listener;
    }

    public void requestAd(InneractiveAdRequest request) {
        this.request = request;
        InneractiveAdSpotManager.requests.add(this);
    }

    public void fill() {
        if (!destroyed) {
            if (fullscreenController != null) {
                fullscreenController.available = true;
            }
            requestListener.onInneractiveSuccessfulAdRequest(this);
        }
    }

    public void fail(InneractiveErrorCode errorCode) {
        if (!destroyed) {
            requestListener.onInneractiveFailedAdRequest(this, errorCode);
        }
    }

    public boolean isReady() {
        return !destroyed && fullscreenController != null && fullscreenController.isAvailable();
    }

    public void destroy() {
        destroyed = true;
    }
}
