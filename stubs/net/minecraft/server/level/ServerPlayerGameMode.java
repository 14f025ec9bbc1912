// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a server player's game mode.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    private GameType gameMode = GameType.SURVIVAL;

    public GameType getGameModeForPlayer() {
        return gameMode;
    }

    public boolean changeGameModeForPlayer(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        return true;
    }
}
