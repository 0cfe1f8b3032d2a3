/* Stand-in for the MoPub SDK (discontinued; ad services are not rebuilt): init completes, loads fill, on the main thread after the call, with a plain "Ad" placeholder. */
package com.mopub.common;

import java.util.Map;

public class SdkConfiguration {
    public static class Builder {
        public Builder(String adUnitId) {
        }

        public Builder withMediatedNetworkConfiguration(String adapter, Map<String, String> config) {
            return this;
        }

        public Builder withAdditionalNetwork(String adapter) {
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
