// Stands in for com.facebook.ads.NativeBannerAdView (Facebook Audience Network). Ads are not rebuilt.
package com.facebook.ads;

public class NativeBannerAdView {
    public enum Type { HEIGHT_100 }
}
