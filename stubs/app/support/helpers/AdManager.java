// Stands in for the app's ad helper. Ads are not rebuilt: every call loads and shows nothing.
package app.support.helpers;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.facebook.ads.NativeBannerAdView;

public class AdManager {

    public void init(Context context) {
    }

    public void loadBanner(Context context, RelativeLayout container, boolean option, c.d.b.a.a.e size) {
    }

    public void loadBanner(Context context, RelativeLayout container, boolean option) {
    }

    public void loadBanner(Context context, Activity activity, RelativeLayout container, NativeBannerAdView.Type type) {
    }

    public void loadInterstitial(Activity activity, Context context) {
    }

    public void showInterstitial() {
    }

    public void showNative(Context context, Activity activity, RelativeLayout container) {
    }
}
