// Stand-in for Bukkit's FileConfiguration: top-level values, falling back to the defaults.
package org.bukkit.configuration.file;

import java.util.*;

public class FileConfiguration {

    final Map<String, Object> values = new HashMap<>();
    private final Map<String, Object> defaults = new HashMap<>();

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    // Copying defaults matters only to saving, which nothing here does.
    public FileConfiguration options() {
        return this;
    }

    public FileConfiguration copyDefaults(boolean value) {
        return this;
    }

    public String getString(String path) {
        return Objects.toString(values.getOrDefault(path, defaults.get(path)), null);
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(values.getOrDefault(path, defaults.get(path)));
    }
}
