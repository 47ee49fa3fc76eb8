/*
 * A banner holder is an AdHolder that can also be attached to a view.
 */
package ads.adapter;

import ads.attach.AttachableAd;

public interface BannerAd extends AdHolder, AttachableAd {
}
