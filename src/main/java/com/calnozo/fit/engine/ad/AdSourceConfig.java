/*
 * Maps ad request codes to the ad SDK's virtual module ids through a fixed table, and answers
 * per-code questions by combining it with AdConfigManager and AdDebugSettings. The private
 * constructor of the lazily created singleton fills the table once, and nothing changes it
 * afterwards.
 */
package com.calnozo.fit.engine.ad;

import android.util.SparseIntArray;

import com.cs.bd.ad.params.AdSet;
import com.calnozo.fit.engine.AdConfigManager;

/**
 * The ad SDK's virtual module id for each request code, and the per-code source settings. A code
 * has an ad config only while the remote ad switch is on.
 */
public final class AdSourceConfig {

    private final SparseIntArray virtualAdIds = new SparseIntArray();

    private AdSourceConfig() {
        virtualAdIds.put(4097, 8201);
        virtualAdIds.put(4098, 8202);
        virtualAdIds.put(4100, 8204);
        virtualAdIds.put(4101, 8205);
        virtualAdIds.put(4102, 8206);
    }

    public static AdSourceConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean hasAdConfig(int requestCode) {
        // SparseIntArray.get returns 0 for an absent key, so a code missing from the table, such
        // as 4099, has no config even with the remote switch on.
        return AdConfigManager.getInstance().isAdEnabled() && virtualAdIds.get(requestCode) != 0;
    }

    public int getVirtualAdId(int requestCode) {
        // Returns 0 for a code not in the table.
        return virtualAdIds.get(requestCode);
    }

    /**
     * Facebook dilution applies to the native ad codes.
     */
    public boolean isFbDilutionEnabled(int requestCode) {
        return AdConfigManager.getInstance().isNativeAd(requestCode);
    }

    /**
     * The ad type chosen in AdDebugSettings; 0 ("All") sets no restriction.
     */
    public AdSet getSupportAdSet(int requestCode) {
        int adType = AdDebugSettings.getInstance().getSupportAdType();
        return adType > 0 ? new AdSet(adType) : null;
    }

    private static final class InstanceHolder {

        private static final AdSourceConfig INSTANCE = new AdSourceConfig();
    }
}
