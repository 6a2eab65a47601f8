// Stand-in for the BungeeCord proxy: loads the plug-ins in plugins/, then reads typed lines from standard input.
// A line that starts with / is one player's chat, whose permissions are the arguments; any other is a console command.
package net.md_5.bungee;

import static org.mockito.Mockito.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.logging.Logger;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.command.ConsoleCommandSender;

public class StandIn {

    public static void main(String[] args) throws Exception {
        // Proxy calls not stubbed here answer with empty values or do-nothing Mockito mocks,
        // unlike BungeeCord, so a plug-in's scheduled tasks, for instance, never run.
        ProxyServer proxy = mock(ProxyServer.class, RETURNS_MOCKS);
        when(proxy.getLogger()).thenReturn(Logger.getLogger("Proxy"));
        when(proxy.getPluginsFolder()).thenReturn(new File("plugins"));
        PluginManager plugins = new PluginManager(proxy);
        when(proxy.getPluginManager()).thenReturn(plugins);
        ProxyServer.setInstance(proxy);

        ProxiedPlayer player = mock(ProxiedPlayer.class);
        when(player.hasPermission(anyString())).thenAnswer(call -> Arrays.asList(args).contains(call.getArgument(0)));
        doAnswer(call -> {
            System.out.println("Player: " + call.getArgument(0));
            return null;
        }).when(player).sendMessage(anyString());

        plugins.detectPlugins(proxy.getPluginsFolder());
        plugins.loadPlugins();
        plugins.enablePlugins();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null;) {
            if (!line.startsWith("/")) {
                if (!plugins.dispatchCommand(ConsoleCommandSender.getInstance(), line)) System.out.println("Command not found");
            } else if (!plugins.callEvent(new ChatEvent(player, null, line)).isCancelled() && !plugins.dispatchCommand(player, line.substring(1))) {
                System.out.println(line + " went on to the server");
            }
        }
    }
}
