/*
 * Adds chat-formatting commands and join, quit and death message control to a Bukkit server
 * plugin. Text from config, chat and command arguments goes through format, which turns #rrggbb
 * hex codes and &-codes into Minecraft colors. The join and quit handlers fill {p} and, when
 * PlaceholderAPI is enabled, its placeholders before formatting. The config field holds the
 * toggles and broadcast prefix and is replaced on reload, while join and quit text is read through
 * getConfig().
 */
package me.brilenia.messagesplus;

import java.io.File;
import java.util.Arrays;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.PlaceholderAPI;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.libs.org.apache.commons.lang3.StringUtils;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

    /**
     * Taken from getConfig() when the plugin object is built, then replaced by a fresh YAML load
     * on reload. Because join and quit text is read through getConfig(), a reload changes the
     * toggles and the broadcast prefix but not that text.
     */
    FileConfiguration config = this.getConfig();
    File cFile;
    PluginDescriptionFile pdf = this.getDescription();
    /**
     * Matches a # followed by exactly six hex digits, for example #ff8800.
     */
    private final Pattern pattern = Pattern.compile("#[a-fA-F0-9]{6}");
    private static final Logger log = Logger.getLogger("Minecraft");

    /**
     * Hex codes are handled first and &-codes second, so "&l#ff0000Hi" becomes bold red "Hi".
     */
    private String format(String msg) {
        // On 1.16 and later servers, #rrggbb codes are replaced with hex colors
        if (!Bukkit.getVersion().matches(".*MC: 1\\.(\\d|1[0-5])\\b.*")) {
            // The matcher is rebuilt after each replacement because msg has changed. The loop ends
            // once no #rrggbb is left, since replace swaps every copy of that code at once and the
            // inserted color code contains no #.
            for (Matcher match = pattern.matcher(msg); match.find(); match = pattern.matcher(msg)) {
                String color = msg.substring(match.start(), match.end());
                msg = msg.replace(color, ChatColor.of(color) + "");
            }
        }
        return ChatColor.translateAlternateColorCodes('&', msg);
    }

    public void onEnable() {
        config.addDefault("JoinMessageToggle", true);
        // Defaults are stored already formatted, so the saved values hold section-sign color codes
        // rather than &-codes.
        config.addDefault("JoinMessage", format("&e{p} joined the server"));
        config.addDefault("FirstJoinMessageToggle", true);
        config.addDefault("FirstJoinMessage", format("&eWelcome {p} to the server"));
        config.addDefault("QuitMessageToggle", true);
        config.addDefault("QuitMessage", format("&e{p} left the server"));
        config.addDefault("DeathMessageToggle", true);
        config.addDefault("BroadcastPrefix", format("&8&l[&c&lBroadcast&8&l]"));
        config.options().copyDefaults(true);
        saveDefaultConfig();
        getServer().getPluginManager().registerEvents(this, this);
        // Reload reads this file. It is set here, so a reload can only happen after enable has
        // run.
        cFile = new File(getDataFolder(), "config.yml");
        if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            Bukkit.getPluginManager().registerEvents(this, this);
        } else {
            log.info(String.format(format("[%s] &6PlaceholderAPI not found. All placeholders in the plugin will be disabled."), getDescription().getName()));
        }
    }
    public void onDisable() {
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onChat(AsyncPlayerChatEvent event) {
        // Runs at LOW priority so later listeners see the colored text, and it lets players use &
        // and hex codes in chat.
        event.setMessage(format(event.getMessage()));
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // On a first join with FirstJoinMessageToggle off, the event's own message is left
        // unchanged rather than hidden.
        if (!player.hasPlayedBefore()) {
            if (config.getBoolean("FirstJoinMessageToggle")) {
                if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
                    String withoutPlaceholdersSet = getConfig().getString("FirstJoinMessage");
                    // Placeholders are filled before {p} is replaced and before format runs, so
                    // color codes returned by a placeholder are also translated.
                    String withPlaceholdersSet = PlaceholderAPI.setPlaceholders(event.getPlayer(), withoutPlaceholdersSet);
                    event.setJoinMessage(format(withPlaceholdersSet.replace("{p}", player.getDisplayName())));
                } else {
                    event.setJoinMessage(format(getConfig().getString("FirstJoinMessage").replace("{p}", player.getDisplayName())));
                }
            }
        } else {
            // When JoinMessageToggle is false, the join message is set to null so nothing is
            // shown. When it is true, the next block replaces the message.
            if (!config.getBoolean("JoinMessageToggle")) {
                event.setJoinMessage(null);
            }
            if (config.getBoolean("JoinMessageToggle")) {
                if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
                    String withoutPlaceholdersSet = getConfig().getString("JoinMessage");
                    String withPlaceholdersSet = PlaceholderAPI.setPlaceholders(event.getPlayer(), withoutPlaceholdersSet);
                    event.setJoinMessage(format(withPlaceholdersSet.replace("{p}", player.getDisplayName())));
                } else {
                    event.setJoinMessage(format(getConfig().getString("JoinMessage").replace("{p}", player.getDisplayName())));
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerQuit(PlayerQuitEvent event) {
        // This follows the same rule as joins: when QuitMessageToggle is off the quit message is
        // null, otherwise the configured text is shown with placeholders and {p} filled.
        if (!config.getBoolean("QuitMessageToggle")) {
            event.setQuitMessage(null);
        }
        if (config.getBoolean("QuitMessageToggle")) {
            Player player = event.getPlayer();
            if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
                String withoutPlaceholdersSet = getConfig().getString("QuitMessage");
                String withPlaceholdersSet = PlaceholderAPI.setPlaceholders(event.getPlayer(), withoutPlaceholdersSet);
                event.setQuitMessage(format(withPlaceholdersSet.replace("{p}", player.getDisplayName())));
            } else {
                event.setQuitMessage(format(getConfig().getString("QuitMessage").replace("{p}", player.getDisplayName())));
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerDeath(PlayerDeathEvent event) {
        // Death messages can only be hidden. When DeathMessageToggle is on, the server's own
        // message stays.
        if (!config.getBoolean("DeathMessageToggle")) {
            event.setDeathMessage(null);
        }
    }

    /**
     * Commands are matched on the alias the sender typed, not on cmd.getName(), so each alias must
     * match one of these strings.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (label.equalsIgnoreCase("messageplus")) {
            if (sender instanceof Player) {
                String version = pdf.getVersion();
                Player player = (Player)sender;
                if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
                    if (player.hasPermission("mp.reload")) {
                        // The reply warns that join and leave text needs a restart, because that
                        // text is read through getConfig(), which this reload does not replace.
                        player.sendMessage(format("&3MessagePlus has been reloaded.\n &8&l- &cIf you are trying to change the Leave/Join messages please restart the server."));
                        config = YamlConfiguration.loadConfiguration(cFile);
                        return true;
                    }
                    player.sendMessage(ChatColor.RED + "You do not have permission to reload the plugin!");
                    // Returning false here makes Bukkit also show the command's usage text.
                    return false;
                }
                player.sendMessage(ChatColor.DARK_AQUA + "The server is running version " + version + " of MessagePlus");
            } else {
                String version = pdf.getVersion();
                // The console can reload without a permission check, and any other arguments just
                // print the version.
                if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
                    sender.sendMessage(ChatColor.DARK_AQUA + "MessagePlus has been reloaded");
                    config = YamlConfiguration.loadConfiguration(cFile);
                    return true;
                }
                sender.sendMessage(ChatColor.DARK_AQUA + "The server is running version " + version + " of MessagePlus");
            }
            return true;
        }
        if (label.equalsIgnoreCase("broadcast")) {
            // A console broadcast is sent to each online player in turn and does not check for
            // empty arguments. With no arguments, only the prefix is sent.
            if (!(sender instanceof Player)) {
                String bprefix = config.getString("BroadcastPrefix");
                Bukkit.getOnlinePlayers().forEach(player -> player.sendMessage(format(bprefix) + " " + ChatColor.RESET + format(String.join(" ", args))));
                return true;
            }
            Player player = (Player)sender;
            if (!player.hasPermission("mp.broadcast")) {
                player.sendMessage(ChatColor.RED + "You do not have permission to broadcast a message!");
                return true;
            }
            if (args.length == 0)
                player.sendMessage(ChatColor.RED + "Usage: /broadcast <message>");
            else {
                String bprefix = config.getString("BroadcastPrefix");
                // For "/broadcast &aHello world" this sends the formatted prefix, a space, a
                // reset, and then "Hello world" in green.
                Bukkit.broadcastMessage(format(bprefix) + " " + ChatColor.RESET + format(String.join(" ", args)));
            }
            return true;
        }
        if (label.equalsIgnoreCase("broadcastworld")) {
            if (sender instanceof Player) {
                Player player = (Player)sender;
                if (player.hasPermission("mp.broadcastworld")) {
                    if (args.length != 0) {
                        // args[0] is the world name and the rest is the message. For
                        // "/broadcastworld world_nether Raid tonight", only players in
                        // world_nether get "Raid tonight". With only a world name, copyOfRange
                        // gives an empty array and just the prefix is sent.
                        String message = StringUtils.join(Arrays.copyOfRange(args, 1, args.length), " ");
                        String bprefix = config.getString("BroadcastPrefix");
                        for (Player p: Bukkit.getOnlinePlayers()) {
                            // World names are compared without regard to case, and no check is
                            // made that a world with that name exists.
                            if (p.getWorld().getName().equalsIgnoreCase(args[0]))
                                p.sendMessage(format(bprefix) + " " + ChatColor.RESET + format(message));
                        }
                        return true;
                    } else {
                        player.sendMessage(ChatColor.RED + "Usage: /broadcastworld <world> <message>");
                        return true;
                    }
                } else {
                    // After the denial message, control falls through to return true, so no usage
                    // text follows.
                    player.sendMessage(ChatColor.RED + "You do not have permission to broadcast a message to a world");
                }
            } else if (args.length != 0) {
                // The console path is the same as the player path but has no permission check.
                String message = StringUtils.join(Arrays.copyOfRange(args, 1, args.length), " ");
                String bprefix = config.getString("BroadcastPrefix");
                for (Player p: Bukkit.getOnlinePlayers()) {
                    if (p.getWorld().getName().equalsIgnoreCase(args[0]))
                        p.sendMessage(format(bprefix) + " " + ChatColor.RESET + format(message));
                }
            } else {
                sender.sendMessage(ChatColor.RED + "Usage: /broadcastworld <world> <message>");
            }
            return true;
        }
        // Returning false for any other label lets Bukkit show that command's usage.
        return false;
    }
}
