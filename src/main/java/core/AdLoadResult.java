package core;

import com.sdk.imp.internal.loader.Ad;

import java.util.ArrayList;
import java.util.List;

/** Outcome of one ad request of the own ad SDK: the ads served, or an error code. */
public class AdLoadResult {
    private final List<Ad> ads;
    private final int errorCode;

    public AdLoadResult(List<Ad> ads, int errorCode) {
        this.ads = ads == null ? new ArrayList<Ad>() : ads;
        this.errorCode = errorCode;
    }

    public List getAds() {
        return ads;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
