/*
 * Holds one network's accepted SDK versions for exact-match checks.
 */
package app.ads.sdk.core.config;

import java.util.Arrays;
import java.util.List;

/**
 * The supported SDK versions of one network, oldest first.
 */
public class NetworkConfig {
    private final List<String> supportedVersions;

    public NetworkConfig(String... supportedVersions) {
        this.supportedVersions = Arrays.asList(supportedVersions);
    }

    public boolean isVersionSupported(String version) {
        return supportedVersions.contains(version);
    }

    public String getLatestSupportedVersion() {
        // Throws when built with no versions, since the index would be -1.
        return supportedVersions.get(supportedVersions.size() - 1);
    }
}
