// Stand-in for a Bukkit server: loads plugins/*.jar and plays the input lines (see the README).
package org.bukkit;

import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.*;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    public final PrintStream out;
    public final File plugins;
    final String version;
    private final PluginManager pluginManager = new PluginManager();
    private final List<JavaPlugin> loaded = new ArrayList<>();
    final Map<String, Player> online = new LinkedHashMap<>();
    private final Set<String> played = new HashSet<>();
    private final CommandSender console = new CommandSender("console");

    public Server(String version, boolean placeholderApi, File plugins, PrintStream out) {
        this.version = version;
        this.plugins = plugins;
        this.out = out;
        if (placeholderApi) {
            pluginManager.enabled.add("PlaceholderAPI");
        }
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(System.getProperty("mc.version", "1.16.5"), Boolean.getBoolean("placeholderapi"),
                new File("plugins"), new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        for (File jar : server.plugins.listFiles((folder, name) -> name.endsWith(".jar"))) {
            server.load(jar);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
            server.run(line);
        }
    }

    public void load(File file) throws Exception {
        URLClassLoader jar = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        try (InputStream in = jar.findResource("plugin.yml").openStream()) {
            JavaPlugin.loading = new PluginDescriptionFile(new Yaml().load(in), jar);
        }
        JavaPlugin plugin = (JavaPlugin) jar.loadClass((String) JavaPlugin.loading.yml.get("main")).newInstance();
        loaded.add(plugin);
        plugin.onEnable();
        // The name is added only after onEnable returns, whereas in Bukkit isPluginEnabled already
        // reports the plugin as enabled during its onEnable.
        pluginManager.enabled.add(plugin.getDescription().getName());
    }

    public void run(String line) throws Exception {
        String[] words = line.trim().split(" +");
        Player player = online.get(words.length > 1 ? words[1] : "");
        switch (words[0]) {
        case "join":
            player = new Player(words[1], new World(words[2]), Arrays.asList(words).subList(3, words.length), !played.add(words[1]));
            online.put(words[1], player);
            show(new PlayerJoinEvent().of(player, ChatColor.YELLOW + words[1] + " joined the game"));
            break;
        case "chat":
            Event chat = new AsyncPlayerChatEvent().of(player, String.join(" ", Arrays.copyOfRange(words, 2, words.length)));
            pluginManager.callEvent(chat);
            broadcastMessage("<" + player.getDisplayName() + "> " + chat.getMessage());
            break;
        case "as":
            command(player, words[2], Arrays.copyOfRange(words, 3, words.length));
            break;
        case "die":
            show(new PlayerDeathEvent().of(player, words[1] + " died"));
            break;
        case "quit":
            online.remove(words[1]);
            show(new PlayerQuitEvent().of(player, ChatColor.YELLOW + words[1] + " left the game"));
            break;
        default:
            command(console, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private void show(Event event) throws Exception {
        pluginManager.callEvent(event);
        if (event.getMessage() != null) {
            broadcastMessage(event.getMessage());
        }
    }

    private void command(CommandSender sender, String label, String[] args) {
        String name = label.toLowerCase();
        for (JavaPlugin plugin : loaded) {
            Map<?, ?> commands = (Map<?, ?>) plugin.getDescription().yml.get("commands");
            if (commands.containsKey(name)) {
                // Every loaded plugin that lists the label runs it, with no aliases and no
                // permission check from plugin.yml, unlike Bukkit.
                if (!plugin.onCommand(sender, new Command(), label, args)) {
                    sender.sendMessage(((Map<?, ?>) commands.get(name)).get("usage").toString().replace("<command>", label));
                }
            }
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public int broadcastMessage(String message) {
        online.values().forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
        return online.size();
    }
}
