/*
 * Shows a flow ad as an inflated banner layout and reports it loaded after setup. The constructor
 * inflates the layout chosen from bannerSize, so the view exists before loadAd runs. loadAd
 * signals start, fills title, description and call-to-action text from the selected message, and
 * loads icon and main images through ImageLoader. It then wires the call-to-action click to open
 * the ad link and notify the callback, installs the view and signals success.
 */
package app.ads.web;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.data.FlowMsg;
import com.lanbelor.ads.impl.R;
import com.lanbelor.ads.utils.LogUtils;
import com.lanbelor.ads.utils.AdUtils;

import ads.controller.AdController;
import ads.listener.AdInteractionListener;
import image.ImageLoader;

public class FlowBannerAd extends AbstractFlowAd {

    public View bannerView;

    public FlowBannerAd(AdController adController, FlowAdData flowAdData) {
        super(adController, flowAdData);
        initView();
    }

    public static AdInteractionListener getListener(FlowBannerAd flowBannerAd) {
        return flowBannerAd.callback;
    }

    @Override
    public void onRefresh() {
        // Refreshing destroys the ad instead of reloading it.
        destroyAd();
    }

    @Override
    public void loadAd() {
        LogUtils.logInfo("FlowBannerAd loadAd");
        delegate.onAdStart(this);
        ImageView iconView = (ImageView) this.bannerView.findViewById(R.id.mFlowBannerIconIv);
        TextView titleView = (TextView) this.bannerView.findViewById(R.id.mFlowBannerTitleTv);
        TextView descView = (TextView) this.bannerView.findViewById(R.id.mFlowBannerDescTv);
        TextView ctaView = (TextView) this.bannerView.findViewById(R.id.mFlowBannerCtaTv);
        ImageView mainImageView = (ImageView) this.bannerView.findViewById(R.id.mFlowBannerMainIv);
        FlowMsg flowMsg = AdUtils.selectFlowMsg(this.adData);
        // Without a selected message the texts stay as the layout defines them, but images and
        // click handling are still set.
        if (flowMsg != null) {
            titleView.setText(flowMsg.getTitle());
            descView.setText(flowMsg.getDesc());
            ctaView.setText(flowMsg.getCallToAction());
        }
        ImageLoader imageLoader = ImageLoader.INSTANCE;
        imageLoader.load(this.bannerView, iconView, this.adData.getIconImg());
        // Only the main image view is null-checked; the other four views are used directly.
        if (mainImageView != null) {
            imageLoader.load(this.bannerView, mainImageView, this.adData.getMainImg());
        }
        ctaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdUtils.openAdLink(FlowBannerAd.this.getContext(), FlowBannerAd.this.adData.getJumpLink(), FlowBannerAd.this.adData.getReferrerCampaign());
                FlowBannerAd.getListener(FlowBannerAd.this).onAdClick(FlowBannerAd.this);
            }
        });
        setAdView(this.bannerView);
        delegate.onAdLoadSuccess(this);
    }

    public void initView() {
        LogUtils.logInfo("FlowBannerAd initAd");
        int layoutId = R.layout._default_flow_banner_ad_layout_50;
        int size = this.bannerSize;
        // Only a size of 1003 picks the 250 layout; any other value, 1001 included, keeps the 50
        // layout.
        if (size != 1001 && size == 1003) {
            layoutId = R.layout._default_flow_banner_ad_layout_250;
        }
        this.bannerView = LayoutInflater.from(getContext()).inflate(layoutId, null, false);
        LogUtils.logFine("FlowBannerAd placementId = " + this.sdkPlacementId);
    }
}
