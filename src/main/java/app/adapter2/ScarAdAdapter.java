/*
 * Loads rewarded, banner and interstitial ads through a separate loader class for each kind. Each
 * loader gets the QueryInfo stored under the request's placement id. The constructor passes one
 * SignalsStorage to the SignalsCollector it assigns to the inherited field a, and the load methods
 * read from that same storage. Each load method builds its loader on the calling thread and hands
 * a Runnable that starts the load to k_2.a. Rewarded and interstitial loaders are put into b under
 * the placement id only when onAdLoaded fires. Banner loads pass no callback, so they are never
 * stored.
 */
package app.adapter2;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.c;
import com.unity3d.scar.adapter.common.f_2;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.j_2;
import com.unity3d.scar.adapter.common.k_2;
import com.unity3d.scar.adapter.common.l_2;

import adrequest.AdLoadCallback;
import adrequest.AdRequestInfo;

import loaders.BannerAdLoader;
import loaders.InterstitialAdLoader;
import loaders.RewardedAdLoader;

import signals.SignalsCollector;

import storage.SignalsStorage;

/**
 * The adapter for Google Scar ads.
 */
public class ScarAdAdapter extends j_2 {
    /**
     * The one storage shared by the signal collector and every loader built below, keyed by
     * placement id.
     */
    private SignalsStorage<QueryInfo> queryInfoCache = new SignalsStorage<>();

    public ScarAdAdapter(c<l_2> adapterWrapper) {
        super(adapterWrapper);

        // The collector is given the same storage, so QueryInfo it puts there is what later
        // loaders look up.
        a = new SignalsCollector(queryInfoCache);
    }

    /**
     * Loads an ad for the given request info and keeps it once it is loaded.
     */
    @Override
    public void d(final Context context,
                  final AdRequestInfo info,
                  final h_2 handler) {
        // The QueryInfo is looked up when the loader is built, not when the load runs later inside
        // the Runnable.
        final RewardedAdLoader loader =
                new RewardedAdLoader(context, queryInfoCache.get(info.getPlacementId()), info, d,
                        handler);

        k_2.a(new Runnable() {
            @Override
            public void run() {
                loader.loadAd(new AdLoadCallback() {
                    @Override
                    public void onAdLoaded() {
                        // The loader is stored only after a successful load, so a load that never
                        // calls onAdLoaded leaves nothing under this placement id.
                        ScarAdAdapter.this.b.put(info.getPlacementId(), loader);
                    }
                });
            }
        });
    }

    /**
     * Requests a banner ad for the given request info.
     */
    @Override
    public void e(final Context context,
                  final RelativeLayout relativeLayout,
                  final AdRequestInfo info,
                  final int width,
                  final int height,
                  final f_2 handler) {
        final BannerAdLoader loader =
                new BannerAdLoader(context, queryInfoCache.get(info.getPlacementId()), relativeLayout, info, width, height, d,
                        handler);

        k_2.a(new Runnable() {
            @Override
            public void run() {
                // A null callback means the banner loader is not put into b, unlike the rewarded
                // and interstitial paths.
                loader.loadAd(null);
            }
        });
    }

    /**
     * Loads an ad for the given request info and keeps it once it is loaded.
     */
    @Override
    public void f(final Context context,
                  final AdRequestInfo info,
                  final com.unity3d.scar.adapter.common.g_2 handler) {
        final InterstitialAdLoader loader =
                new InterstitialAdLoader(context, queryInfoCache.get(info.getPlacementId()), info, d, handler);

        k_2.a(new Runnable() {
            @Override
            public void run() {
                loader.loadAd(new AdLoadCallback() {
                    @Override
                    public void onAdLoaded() {
                        // As in the rewarded path, the loader is kept under its placement id only
                        // once it reports loaded.
                        ScarAdAdapter.this.b.put(info.getPlacementId(), loader);
                    }
                });
            }
        });
    }
}
