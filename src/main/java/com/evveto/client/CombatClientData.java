package com.evveto.client;

import java.util.List;
import java.util.UUID;

/** Rivales en combate que muestra el HUD, tal como los envía el servidor. */
public class CombatClientData {

    public record CombatEntry(UUID uuid, String name, float hp, float maxHp, long remainingMs) {}

    public static List<CombatEntry> entries = List.of();

    public static void set(List<CombatEntry> list) {
        entries = list;
    }
}
