// Stand-in for Bukkit's API (not Bukkit): a metadata value set once by a plug-in.
package org.bukkit.metadata;

import org.bukkit.plugin.java.JavaPlugin;

public class FixedMetadataValue implements MetadataValue {
    private final Object value;

    public FixedMetadataValue(JavaPlugin owningPlugin, Object value) {
        this.value = value;
    }
}
