/*
 * A fixed table from network key to the SDK versions each adapter accepts, built once per
 * AdManager.
 */
package app.ads.sdk.core.config;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK versions each network's adapter is known to work with.
 */
public class ConfigRegistry {
    private final Map<String, NetworkConfig> configs = new HashMap<>();

    public ConfigRegistry() {
        // One version per network, so each network's latest supported version is that same one.
        configs.put("startio", new NetworkConfig("4.11.0"));
        configs.put("tapjoy", new NetworkConfig("13.0.1"));
        configs.put("hybid", new NetworkConfig("2.7.0"));
        configs.put("ironsource", new NetworkConfig("7.2.1"));
    }

    /**
     * Returns null for a network with no config.
     */
    public NetworkConfig getConfig(String network) {
        return configs.get(network);
    }
}
