// Stand-in for Bukkit's PlayerDeathEvent.
package org.bukkit.event.entity;

import org.bukkit.event.Event;

public class PlayerDeathEvent extends Event {

    public void setDeathMessage(String deathMessage) {
        setMessage(deathMessage);
    }
}
