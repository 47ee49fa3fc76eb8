package backupbanner;

import android.content.Context;

import banner.BannerClassA;

/** The SDK's MRAID banner (fw 5): the HTML banner with an inline mraid object for its script. */
public class BannerClassB extends BannerClassA {
    private static final String MRAID_BRIDGE = "<script>window.mraid=window.mraid||{getState:function(){return 'default';},"
            + "getPlacementType:function(){return 'inline';},isViewable:function(){return true;},"
            + "addEventListener:function(){},removeEventListener:function(){},"
            + "open:function(u){window.location.href=u;},close:function(){}};</script>";

    public BannerClassB(Context context) {
        super(context);
    }

    @Override
    protected String wrap(String html) {
        return MRAID_BRIDGE + (html == null ? "" : html);
    }
}
