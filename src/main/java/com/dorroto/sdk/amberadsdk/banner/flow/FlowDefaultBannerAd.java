/*
 * Shows a flow ad from FlowAdData in a banner layout inflated locally, without requesting ad
 * content from any network. initAd picks and inflates the layout once, based on bannerSize. loadAd
 * fills the text views from the parsed FlowMsg and passes the images to ImageLoader. It also makes
 * the call-to-action view open the ad's jump link, then registers the view and reports success
 * within the same call.
 */
package com.dorroto.sdk.amberadsdk.banner.flow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroto.sdk.amberadsdk.ad.config.BannerAdConfig;
import com.dorroto.sdk.amberadsdk.data.FlowAdData;
import com.dorroto.sdk.amberadsdk.data.FlowMsg;
import com.dorroto.sdk.amberadsdk.imageloader.ImageLoader;
import com.dorroto.sdk.amberadsdk.impl.R;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.dorroto.sdk.amberadsdk.utils.FlowAdUtils;

/**
 * @描述 默认信息流
 */

public class FlowDefaultBannerAd extends FlowBannerAd {

    private static final String TAG = "FlowBannerAd";

    private View mAdView;

    /**
     * initAd runs here so that mAdView exists before loadAd looks up its child views.
     */
    FlowDefaultBannerAd(Context context, BannerAdConfig builder, FlowAdData flowAdData) {
        super(context, builder, flowAdData);
        initAd();
    }

    @Override
    protected void initAd() {
        AmberAdLog.v(TAG + " initAd");
        // Any bannerSize other than 1001 or 1003 keeps this 50-height default.
        int layoutId = R.layout._default_flow_banner_ad_layout_50;
        // 1001: 50 高度横幅, 1003: 250 高度横幅
        switch (bannerSize) {
            case 1001:
                layoutId = R.layout._default_flow_banner_ad_layout_50;
                break;
            case 1003:
                layoutId = R.layout._default_flow_banner_ad_layout_250;
                break;

        }
        // The view is inflated without a parent. Attaching it is left to whatever receives it
        // through setAdView.
        mAdView = LayoutInflater.from(getAppContext()).inflate(layoutId, null, false);
        AmberAdLog.i(TAG + " placementId = " + mSdkPlacementId);
    }

    @Override
    public void loadAd() {
        AmberAdLog.v(TAG + " loadAd");
        mAdListener.onAdRequest(FlowDefaultBannerAd.this);
        // The main image view may be missing from a layout, which is checked below. The other
        // views are used without a null check.
        ImageView mFlowBannerIconIv = (ImageView) mAdView.findViewById(R.id.mFlowBannerIconIv);
        TextView mFlowBannerTitleTv = (TextView) mAdView.findViewById(R.id.mFlowBannerTitleTv);
        TextView mFlowBannerDescTv = (TextView) mAdView.findViewById(R.id.mFlowBannerDescTv);
        TextView mFlowBannerCtaTv = (TextView) mAdView.findViewById(R.id.mFlowBannerCtaTv);
        ImageView mFlowBannerMainIv = (ImageView) mAdView.findViewById(R.id.mFlowBannerMainIv);

        // When parsing returns null, the texts keep their layout defaults, while the images and
        // the click handler are still set.
        FlowMsg flowMsg = FlowAdUtils.parseFlowMsgFromFlowAdData(mFlowAdData);
        if (flowMsg != null) {
            mFlowBannerTitleTv.setText(flowMsg.getTitle());
            mFlowBannerDescTv.setText(flowMsg.getDesc());
            mFlowBannerCtaTv.setText(flowMsg.getCallToAction());
        }

        ImageLoader.INSTANCE.load(mAdView, mFlowBannerIconIv, mFlowAdData.getIconImg());

        if (mFlowBannerMainIv != null) {
            ImageLoader.INSTANCE.load(mAdView, mFlowBannerMainIv, mFlowAdData.getMainImg());
        }

        // Only the call-to-action view is clickable. It opens the link first and then reports the
        // click.
        mFlowBannerCtaTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlowAdUtils.handleClickIntent(getAppContext(), mFlowAdData.getJumpLink(), mFlowAdData.getReferrerCampaign());
                mAdListener.onAdClick(FlowDefaultBannerAd.this);
            }
        });

        // The view is registered before success is reported, so listeners can obtain it.
        setAdView(mAdView);
        mAdListener.onAdLoadSuccess(FlowDefaultBannerAd.this);
    }

    @Override
    protected void destroyAd() {
        // Nothing is released here apart from the destroy notification.
        notifyAdDestroy();
    }
}
