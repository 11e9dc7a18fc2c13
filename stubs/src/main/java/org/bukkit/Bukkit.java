// Stand-in for Bukkit's Bukkit: the running stand-in server's state.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {

    static Server server;

    public static Server getServer() {
        return server;
    }

    /**
     * Only the "(MC: …)" part follows the form real servers give.
     */
    public static String getVersion() {
        return "stand-in (MC: " + server.version + ")";
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.online.values();
    }

    public static int broadcastMessage(String message) {
        return server.broadcastMessage(message);
    }
}
