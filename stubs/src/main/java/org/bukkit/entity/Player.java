// Stand-in for Bukkit's Player: a name, and the world and permissions it joined with.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

    private final World world;
    private final List<String> permissions;
    private final boolean playedBefore;

    public Player(String name, World world, List<String> permissions, boolean playedBefore) {
        super(name);
        this.world = world;
        this.permissions = permissions;
        this.playedBefore = playedBefore;
    }

    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    public String getDisplayName() {
        return getName();
    }

    /**
     * Only the list given at join counts; Bukkit also grants operators and permission defaults.
     */
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public World getWorld() {
        return world;
    }
}
