// Stand-in for Bukkit's Event: a player's event and the line the server then shows (null: none).
package org.bukkit.event;

import org.bukkit.entity.Player;

public abstract class Event {

    private Player player;
    private String message;

    // Set by the stand-in server before the handlers run.
    public Event of(Player player, String message) {
        this.player = player;
        this.message = message;
        return this;
    }

    public Player getPlayer() {
        return player;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
