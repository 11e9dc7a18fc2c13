// Stand-in for Bukkit's PluginDescriptionFile: a plugin.yml, and the jar that holds it.
package org.bukkit.plugin;

import java.net.URLClassLoader;
import java.util.Map;

public class PluginDescriptionFile {

    public final Map<String, Object> yml;
    public final URLClassLoader jar;

    public PluginDescriptionFile(Map<String, Object> yml, URLClassLoader jar) {
        this.yml = yml;
        this.jar = jar;
    }

    public String getName() {
        return (String) yml.get("name");
    }

    public String getVersion() {
        return String.valueOf(yml.get("version"));
    }
}
