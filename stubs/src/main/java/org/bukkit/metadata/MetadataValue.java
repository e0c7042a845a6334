// Stand-in for Bukkit's API (not Bukkit): a value kept under a metadata key of an entity.
package org.bukkit.metadata;

public interface MetadataValue {
}
