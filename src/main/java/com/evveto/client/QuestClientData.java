/*
 * Client copy of the visible quests and the current day, kept in static fields. setQuests stores
 * the given list reference as is, and currentDay is 1 until something assigns it.
 */
package com.evveto.client;

import java.util.List;

/** Misiones visibles y día actual, tal como los envía el servidor. */
public class QuestClientData {

    public enum Type { OPTIONAL, MANDATORY, FINAL }

    public enum ObjectiveType { NONE, MINE, KILL, CRAFT, HAVE }

    public record QuestInfo(String id, int day, Type type, String title, String description,
                            ObjectiveType objectiveType, String objectiveTarget, int objectiveCount,
                            int rewardCoins, boolean completed, int progress, boolean expired) {}

    public static int currentDay = 1;
    public static List<QuestInfo> quests = List.of();

    public static void setQuests(List<QuestInfo> list) {
        quests = list;
    }
}
