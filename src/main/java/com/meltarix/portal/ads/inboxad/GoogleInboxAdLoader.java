package com.meltarix.portal.ads.inboxad;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.meltarix.portal.ads.AdNetworkFactory;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads the native ads shown as inbox ad rows and keeps them by the ad's uuid. An ad is requested
 * from the ad network; without one (see {@link AdNetworkFactory}) none is ever ready.
 */
public class GoogleInboxAdLoader {

    private final Map<String, UnifiedNativeAd> loaded = new ConcurrentHashMap<>();
    private final Set<String> loading = ConcurrentHashMap.newKeySet();

    @Nullable
    public UnifiedNativeAd getCached(String key) {
        return loaded.get(key);
    }

    /**
     * Requests the ad; no ad network is part of this build, so the request ends at once.
     */
    public void loadAd(String key, String adUnitId) {
        loading.remove(key);
    }

    public boolean isAdReady(String uuid, String contentUrl) {
        return loaded.containsKey(uuid);
    }

    public boolean isLoadingAd(String uuid) {
        return loading.contains(uuid);
    }
}
