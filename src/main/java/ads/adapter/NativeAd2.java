/*
 * Native holder type that can also be attached to a view, returned by the factory's native method.
 */
package ads.adapter;

import ads.attach.AttachableAd;

public interface NativeAd2 extends AdHolder, AttachableAd {
}
