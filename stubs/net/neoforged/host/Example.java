// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the example: the named players play, typed lines are their commands.
package net.neoforged.host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.server.level.ServerPlayer;

/**
 * Joins the named players (the first is an operator and the client's player), ticks 20 times a
 * second, and runs each line of standard input as a command: of the player whose name starts the
 * line, else of the first player. Every chat line a player receives is printed as "Name: line".
 */
public final class Example {
    private static final Map<String, ServerPlayer> players = new LinkedHashMap<>();
    private static final Map<ServerPlayer, Integer> printed = new HashMap<>();

    public static void main(String[] names) throws Exception {
        Host host = Host.start();
        host.op(names[0]);
        for (String name : names) players.put(name, host.join(name));
        ServerPlayer first = players.get(names[0]);
        Thread ticker = new Thread(() -> {
            try {
                while (true) {
                    synchronized (host) {
                        host.tick(1);
                        print();
                    }
                    Thread.sleep(50);
                }
            } catch (InterruptedException e) {
                // end of the example
            }
        });
        ticker.setDaemon(true);
        ticker.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+", 2);
            ServerPlayer player = players.get(words[0]);
            synchronized (host) {
                if (player != null && words.length == 2) host.run(player, words[1]);
                else if (!line.isBlank()) host.run(first, line.trim());
                print();
            }
        }
        ticker.interrupt();
    }

    private static void print() {
        players.forEach((name, player) -> {
            int from = printed.getOrDefault(player, 0);
            for (String line : player.chat.subList(from, player.chat.size())) System.out.println(name + ": " + line.replaceAll("§.", ""));
            printed.put(player, player.chat.size());
        });
    }
}
