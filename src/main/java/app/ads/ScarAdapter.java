/*
 * Builds rewarded, banner and interstitial ad loaders that all share one AdLoaderWrapper, which
 * the constructor creates from an AdUnitConfig built on gwid. Each load method constructs its
 * loader from the context, the wrapper, the request info, the inherited d and the metadata, then
 * passes a Runnable to k_2.a that calls loadAd. Rewarded and interstitial loaders are put into the
 * inherited b under the request's key, but only once their callback reports a load. Banner loads
 * pass no callback and are not stored.
 */
package app.ads;

import android.content.Context;
import android.widget.RelativeLayout;

import wrapper.AdLoaderWrapper;

import loader.BannerAdLoader;
import loader.InterstitialAdLoader;
import loader.RewardedAdLoader;

import com.unity3d.scar.adapter.common.c;
import com.unity3d.scar.adapter.common.f_2;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.j_2;
import com.unity3d.scar.adapter.common.k_2;
import com.unity3d.scar.adapter.common.l_2;

import bridge.ScarAdapterBridge;

import adunit.AdUnitConfig;

import adrequest.AdLoadCallback;
import adrequest.AdRequestInfo;

public class ScarAdapter extends j_2 {
    private AdLoaderWrapper wrapper;
    public ScarAdapter(c<l_2> handler,String gwid){
        super(handler);
        // The wrapper has to exist before the next line, because the bridge stored in the
        // inherited a is built over this same instance.
        wrapper = new AdLoaderWrapper(new AdUnitConfig(gwid));
        a = new ScarAdapterBridge(wrapper);
    }


    @Override
    public void d(final Context context, final AdRequestInfo adRequestInfo, h_2 scarAdMetadata) {
        final RewardedAdLoader rewardedAdLoader  =
                new RewardedAdLoader(context, wrapper, adRequestInfo, d, scarAdMetadata);
        // Loading runs on the UI thread; the loader is registered once the ad has loaded
        k_2.a(new Runnable() {
            @Override
            public void run() {
                rewardedAdLoader.loadAd(new AdLoadCallback() {
                    @Override
                    public void onAdLoaded() {
                        // Registration happens only inside onAdLoaded, so a load that never
                        // succeeds leaves nothing under this key.
                        ScarAdapter.this.b.put(adRequestInfo.getKey(), rewardedAdLoader);
                    }
                });
            }
        });

    }

    @Override
    public void e(final Context context, final RelativeLayout layout ,
                  final AdRequestInfo adRequestInfo, final int adWidth, final int adHeight,
                  f_2 scarAdMetadata) {
        final BannerAdLoader bannerAdLoader =
                new BannerAdLoader(context, layout, wrapper, adRequestInfo,
                        adWidth, adHeight, d, scarAdMetadata);

        k_2.a(new Runnable() {
            @Override
            public void run() {
                // A null callback means the banner loader is never put into b, unlike the rewarded
                // and interstitial loaders.
                bannerAdLoader.loadAd(null);
            }
        });
    }

    @Override
    public void f(final Context context, final AdRequestInfo adRequestInfo,
                  com.unity3d.scar.adapter.common.g_2 scarAdMetadata) {
        final InterstitialAdLoader interstitialAdLoader  =
                new InterstitialAdLoader(context, wrapper, adRequestInfo, d, scarAdMetadata);

        k_2.a(new Runnable() {
            @Override
            public void run() {
                interstitialAdLoader.loadAd(new AdLoadCallback() {
                    @Override
                    public void onAdLoaded() {
                        // Uses the same key rule as rewarded loads: the loader is stored only
                        // after a successful load, under adRequestInfo.getKey().
                        ScarAdapter.this.b.put(adRequestInfo.getKey(), interstitialAdLoader);
                    }
                });
            }
        });
    }
}
