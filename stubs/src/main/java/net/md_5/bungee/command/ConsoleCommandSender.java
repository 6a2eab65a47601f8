// Stand-in for the BungeeCord proxy's console: prints what it is sent on stdout and holds every permission.
package net.md_5.bungee.command;

import java.util.Collection;
import java.util.Collections;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.BaseComponent;

public class ConsoleCommandSender implements CommandSender {

    private static final ConsoleCommandSender instance = new ConsoleCommandSender();

    public static ConsoleCommandSender getInstance() {
        return instance;
    }

    public String getName() {
        return "CONSOLE";
    }

    public void sendMessage(String message) {
        System.out.println(message);
    }

    public void sendMessages(String... messages) {
        for (String message : messages) sendMessage(message);
    }

    public void sendMessage(BaseComponent... message) {
        sendMessage(BaseComponent.toLegacyText(message));
    }

    public void sendMessage(BaseComponent message) {
        sendMessage(message.toLegacyText());
    }

    public Collection<String> getGroups() {
        return Collections.emptySet();
    }

    /**
     * Does nothing in this stub, unlike BungeeCord's console, which throws
     * UnsupportedOperationException.
     */
    public void addGroups(String... groups) {
    }

    public void removeGroups(String... groups) {
    }

    public boolean hasPermission(String permission) {
        return true;
    }

    /**
     * Ignored here, while BungeeCord's console throws UnsupportedOperationException, since it
     * already holds all permissions.
     */
    public void setPermission(String permission, boolean value) {
    }

    public Collection<String> getPermissions() {
        return Collections.emptySet();
    }
}
