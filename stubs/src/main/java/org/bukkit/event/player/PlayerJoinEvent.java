// Stand-in for Bukkit's PlayerJoinEvent.
package org.bukkit.event.player;

import org.bukkit.event.Event;

public class PlayerJoinEvent extends Event {

    public void setJoinMessage(String joinMessage) {
        setMessage(joinMessage);
    }
}
