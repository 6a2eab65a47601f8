/*
 * A BungeeCord plugin that answers configured chat commands with fixed lines of text and cancels
 * the original command. On enable it registers itself for chat events, adds the reload-cmds
 * command and loads the configuration. Each reload reads commands.yml into the config field and
 * then rebuilds the commands map from it. onChat reads that map. The two reload variants differ
 * only in where the result message goes: chat for a player, standard output for the console.
 */
package dev.renletor.insanegamerxl.bungee.Commands;

import java.io.File;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.command.ConsoleCommandSender;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;
import net.md_5.bungee.event.EventHandler;

public class Commands extends Plugin implements Listener {

    private Configuration config = new Configuration();

    /**
     * Maps each command name, lowercased and without the slash, to its reply lines.
     * registerCommands fills this map and onChat reads it.
     */
    Map<String, List<String>> commands;

    public void onEnable() {
        commands = new HashMap<>();

        // Without this registration onChat would never receive chat events.
        getProxy().getPluginManager().registerListener(this, this);
        getProxy().getPluginManager().registerCommand(this, new Command("reload-cmds") {
            public void execute(CommandSender sender, String[] args) {
                if (!sender.hasPermission("bcmds.reload")) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cYou are not allowed to do this."));
                    return;
                }
                if (sender instanceof ConsoleCommandSender) {
                    reload();
                } else {
                    reload((ProxiedPlayer) sender);
                }
            }
        });
        // This first load runs after reload-cmds is registered, so the map is filled before anyone
        // can use it.
        reload();
    }

    public Configuration getConfig() {
        return config;
    }

    public void reload() {
        // Loading must come first because registerCommands reads the freshly loaded config.
        loadConfig();

        registerCommands();
    }

    public void reload(ProxiedPlayer player) {
        loadConfig(player);

        registerCommands();
    }

    @EventHandler
    public void onChat(ChatEvent event) {
        if (!event.isCommand()) return;
        // Example: "/Rules now" drops the slash, splits off "Rules" and lowercases it to "rules",
        // which matches the lowercased map keys.
        String command = event.getMessage().substring(1).split(" ")[0].toLowerCase();
        if (!commands.containsKey(command)) return;
        // Cancelling keeps the proxy from forwarding the command to the backend server.
        event.setCancelled(true);

        for (String line : commands.get(command))
        {
            ((ProxiedPlayer) event.getSender()).sendMessage(line);
        }
    }

    public int countCommands() {
        // Counts the top-level keys under commands, so keys warp and rules give 2, and a missing
        // section gives 0.
        if (getConfig().getSection("commands") == null) return 0;
        int counter = 0;

        for (String key : getConfig().getSection("commands").getKeys())
        {
            counter++;
        }
        return counter;
    }

    public void registerCommands() {
        // Clearing first means commands removed from the file stop responding after a reload.
        commands.clear();
        if (getConfig().getSection("commands") == null) {
            commands.clear();
            return;
        }

        Collection<String> keys = getConfig().getSection("commands").getKeys();

        if (keys.size() == 0) {
            commands.clear();
            return;
        }

        for (String command : keys)
        {
            // A reload-cmds entry is skipped, so onChat never intercepts the reload command. Keys
            // that differ only in case collapse to one entry, and the key iterated last wins.
            if (!command.toLowerCase().equals("reload-cmds"))
                commands.put(command.toLowerCase(), getConfig().getStringList("commands." + command));
        }
    }

    private void loadConfig(ProxiedPlayer player) {
        try {
            if (!getDataFolder().exists()) {
                getDataFolder().mkdir();
            }
            File file = new File(getDataFolder(), "commands.yml");
            // On first run the bundled commands.yml resource is parsed and written into the data
            // folder, then loaded like any other file.
            if (!file.exists()) {
                try (InputStream resource = getResourceAsStream("commands.yml")) {
                    ConfigurationProvider.getProvider(YamlConfiguration.class).save(ConfigurationProvider.getProvider(YamlConfiguration.class).load(resource), file);
                }
            }
            config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);

            String msg = countCommands() != 0 ? "&a" + countCommands() + " commands loaded!" : "&eNo commands loaded!";
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
        } catch (Exception ex) {
            // If loading fails before config is reassigned, the previous config stays in place,
            // and reload still rebuilds the map from it.
            ex.printStackTrace();
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cAn error has occured. See console"));
        }
    }

    private void loadConfig() {
        try {
            if (!getDataFolder().exists()) {
                getDataFolder().mkdir();
            }
            File file = new File(getDataFolder(), "commands.yml");
            if (!file.exists()) {
                try (InputStream resource = getResourceAsStream("commands.yml")) {
                    ConfigurationProvider.getProvider(YamlConfiguration.class).save(ConfigurationProvider.getProvider(YamlConfiguration.class).load(resource), file);
                }
            }
            config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);

            String msg = countCommands() != 0 ? "&a" + countCommands() + " commands loaded!" : "&eNo commands loaded!";
            // The console variant reports the count on standard output instead of to a player.
            System.out.println(ChatColor.translateAlternateColorCodes('&', msg));
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("An error has occured: " + ex.toString());
        }
    }
}
