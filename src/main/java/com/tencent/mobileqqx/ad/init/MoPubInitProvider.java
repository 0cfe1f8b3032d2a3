/*
 * Builds a MoPub SdkConfiguration carrying per-network settings for Vungle, Facebook, AppLovin and
 * Pangle, keeps it for getSdkConfiguration, and starts MoPub with it. Completion is reported only
 * from MoPub's onInitializationFinished callback, unlike the providers that report synchronously.
 */
package com.tencent.mobileqqx.ad.init;

import android.content.Context;

import com.facebook.ads.AdSettings;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.AppLovinAdapterConfiguration;
import com.mopub.mobileads.FacebookAdapterConfiguration;
import com.mopub.mobileads.PangleAdapterConfiguration;
import com.mopub.mobileads.VungleAdapterConfiguration;
import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.ad.config.AdIds;

import java.util.HashMap;
import java.util.Map;

public class MoPubInitProvider extends InitProvider {

    private SdkConfiguration sdkConfiguration;

    public MoPubInitProvider(Context appContext) {
        super(appContext);
    }

    /**
     * Returns null until init has run, since the field is assigned only there.
     */
    public SdkConfiguration getSdkConfiguration() {
        return sdkConfiguration;
    }

    @Override
    public void init(InitListener listener) {
        //setup network-specific configuration information into a SdkConfiguration object
        Map<String, String> vungleConfig = new HashMap<>();
        vungleConfig.put("appId", "YOUR_VUNGLE_APP_ID");

        // Facebook is registered with an empty settings map.
        final Map<String, String> facebookConfig = new HashMap<>();

        // PANGLE
        Map<String, String> pangleConfiguration = new HashMap<>();
        pangleConfiguration.put("app_id", "YOUR_PANGLE_APP_ID");

        // APPLOVIN
        Map<String, String> applovinConfig = new HashMap<>();
        // The AppLovin sdk_key is read from the applovin_id string resource through the
        // application context.
        applovinConfig.put("sdk_key", SuperBoostApplication.getAppContext().getResources().getString(R.string.applovin_id));

        // The builder is keyed by AdIds.MOPUB_AD_UNIT_ID; Pangle is both added as an additional
        // network and given its own configuration map.
        final SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(AdIds.MOPUB_AD_UNIT_ID)
                .withMediatedNetworkConfiguration(VungleAdapterConfiguration.class.getName(), vungleConfig)
                .withMediatedNetworkConfiguration(FacebookAdapterConfiguration.class.getName(), facebookConfig)
                .withMediatedNetworkConfiguration(AppLovinAdapterConfiguration.class.getName(), applovinConfig)
                .withAdditionalNetwork(PangleAdapterConfiguration.class.getName())
                .withMediatedNetworkConfiguration(PangleAdapterConfiguration.class.getName(), pangleConfiguration)
                .build();

        // The local of the same name shadows this field, so the explicit this is needed to store
        // it.
        this.sdkConfiguration = sdkConfiguration;

        MoPub.initializeSdk(SuperBoostApplication.getAppContext(), sdkConfiguration, new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                if(listener != null){
                    listener.onComplete();
                }
            }
        });



        // Runs right after initializeSdk is called, not from its callback.
        AdSettings.setDebugBuild(false);
    }
}
