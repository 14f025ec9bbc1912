// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): changes to a player's experience.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public abstract class PlayerXpEvent extends PlayerEvent {
    protected PlayerXpEvent(Player player) { super(player); }

    /** The player's level changes by the given number of levels. */
    public static class LevelChange extends PlayerXpEvent {
        public LevelChange(Player player, int levels) { super(player); }
    }
}
