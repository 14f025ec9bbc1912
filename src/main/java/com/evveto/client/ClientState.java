/*
 * A client-side copy of game and animation state kept in mutable static fields that screens and
 * HUD code read and overwrite directly, with no synchronisation. The animation tick counters all
 * start at -1. DangerManualScreen reads the danger level and expiry, the revenge flag and the
 * revenge percentages.
 */
package com.evveto.client;

public class ClientState {

    /**
     * Lives start at 5 until something overwrites them.
     */
    public static int clientLives = 5;
    public static int clientBrokenHearts = 0;
    public static boolean clientPvPActive = false;
    public static boolean clientPvPInitialized = false;
    public static boolean clientAleatoryActive = false;

    // Death animation client state
    public static int deathAnimationTicks = -1;
    public static int broadcastDeathAnimTicks = -1;
    public static boolean broadcastDeathEliminated = false;
    public static String broadcastDeathPlayerName = "";

    // PvP transition animation
    public static int pvpAnimationTicks = -1;
    public static boolean pvpAnimationForward = true;

    // Eliminated animation
    public static boolean eliminatedAnimationActive = false;

    // Danger State Client
    public static int clientDangerLevel = 0;
    /**
     * This is wall-clock epoch milliseconds; DangerManualScreen subtracts
     * System.currentTimeMillis() from it.
     */
    public static long clientDangerExpiry = 0;
    public static boolean clientHasRevenge = false;
    public static String revengeTargetName = "";
    public static String revengeTargetUuid = "";
    public static int revengeDamagePercent = 0;
    public static int revengeDefensePercent = 0;
    public static int clientRevengeSecondsRemaining = 0;
    /**
     * The revenge and hunted expiries are longs like clientDangerExpiry, while the
     * *SecondsRemaining fields hold separate integer counts.
     */
    public static long clientRevengeExpiry = 0;
    public static boolean clientIsHunted = false;
    public static String revengeHunterName = "";
    public static String revengeHunterUuid = "";
    public static int clientHuntedSecondsRemaining = 0;
    public static long clientHuntedExpiry = 0;
    public static int hunterDamagePercent = 0;
    public static int hunterDefensePercent = 0;

    // Coins client state
    public static int clientCoins = 0;

    // Announcement animation
    public static int announcementAnimationTicks = -1;
    public static String announcementTitle = "";
    public static String announcementMessage = "";
}
