package com.evveto.data;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Misiones (en orden de creacion), el dia actual y, por jugador, progreso, completadas y
 * sanciones ya aplicadas. Lo de cada jugador se guarda bajo "uuid|idDeMision".
 */
public class QuestSavedData extends SavedData {
    public enum Type { OPTIONAL, MANDATORY, FINAL }

    public enum ObjectiveType { NONE, MINE, KILL, CRAFT, HAVE }

    public static class Quest {
        public String id;
        public int day;
        public Type type;
        public String title;
        public String description = "";
        public ObjectiveType objectiveType = ObjectiveType.NONE;
        public String objectiveTarget = "";
        public int objectiveCount;
        public int rewardCoins;
        public boolean expired;
    }

    private final Map<String, Quest> quests = new LinkedHashMap<>();
    private int currentDay = 1;
    private final Set<String> completed = new HashSet<>();
    private final Set<String> penalized = new HashSet<>();
    private final Map<String, Integer> progress = new HashMap<>();

    public static QuestSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        QuestSavedData data = new QuestSavedData();
        data.currentDay = Math.max(1, tag.getInt("currentDay"));
        ListTag list = tag.getList("quests", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag q = list.getCompound(i);
            Quest quest = new Quest();
            quest.id = q.getString("id");
            quest.day = q.getInt("day");
            quest.type = Type.valueOf(q.getString("type"));
            quest.title = q.getString("title");
            quest.description = q.getString("description");
            quest.objectiveType = ObjectiveType.valueOf(q.getString("objectiveType"));
            quest.objectiveTarget = q.getString("objectiveTarget");
            quest.objectiveCount = q.getInt("objectiveCount");
            quest.rewardCoins = q.getInt("rewardCoins");
            quest.expired = q.getBoolean("expired");
            data.quests.put(quest.id, quest);
        }
        ListTag done = tag.getList("completed", Tag.TAG_STRING);
        for (int i = 0; i < done.size(); i++) {
            data.completed.add(done.getString(i));
        }
        ListTag punished = tag.getList("penalized", Tag.TAG_STRING);
        for (int i = 0; i < punished.size(); i++) {
            data.penalized.add(punished.getString(i));
        }
        CompoundTag prog = tag.getCompound("progress");
        for (String key : prog.getAllKeys()) {
            data.progress.put(key, prog.getInt(key));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putInt("currentDay", currentDay);
        ListTag list = new ListTag();
        for (Quest quest : quests.values()) {
            CompoundTag q = new CompoundTag();
            q.putString("id", quest.id);
            q.putInt("day", quest.day);
            q.putString("type", quest.type.name());
            q.putString("title", quest.title);
            q.putString("description", quest.description);
            q.putString("objectiveType", quest.objectiveType.name());
            q.putString("objectiveTarget", quest.objectiveTarget);
            q.putInt("objectiveCount", quest.objectiveCount);
            q.putInt("rewardCoins", quest.rewardCoins);
            q.putBoolean("expired", quest.expired);
            list.add(q);
        }
        tag.put("quests", list);
        ListTag done = new ListTag();
        for (String key : completed) {
            done.add(StringTag.valueOf(key));
        }
        tag.put("completed", done);
        ListTag punished = new ListTag();
        for (String key : penalized) {
            punished.add(StringTag.valueOf(key));
        }
        tag.put("penalized", punished);
        CompoundTag prog = new CompoundTag();
        progress.forEach(prog::putInt);
        tag.put("progress", prog);
        return tag;
    }

    private static String key(UUID player, String id) {
        return player + "|" + id;
    }

    /** False si ya existe una mision con ese id. */
    public boolean createQuest(String id, int day, Type type, String title) {
        if (quests.containsKey(id)) return false;
        upsertQuest(id, day, type, title, "", ObjectiveType.NONE, "", 0, 0);
        return true;
    }

    public Quest getQuest(String id) {
        return quests.get(id);
    }

    /** Crea la mision o reescribe la existente (que conserva su sitio y su estado de expirada). */
    public void upsertQuest(String id, int day, Type type, String title, String description,
                            ObjectiveType objectiveType, String target, int count, int reward) {
        Quest quest = quests.computeIfAbsent(id, k -> new Quest());
        quest.id = id;
        quest.day = day;
        quest.type = type;
        quest.title = title;
        quest.description = description;
        quest.objectiveType = objectiveType;
        quest.objectiveTarget = target;
        quest.objectiveCount = count;
        quest.rewardCoins = reward;
        setDirty();
    }

    /** Borra la mision y lo que cada jugador tenia de ella. False si no existia. */
    public boolean removeQuest(String id) {
        if (quests.remove(id) == null) return false;
        String suffix = "|" + id;
        completed.removeIf(k -> k.endsWith(suffix));
        penalized.removeIf(k -> k.endsWith(suffix));
        progress.keySet().removeIf(k -> k.endsWith(suffix));
        setDirty();
        return true;
    }

    public int getCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(int day) {
        this.currentDay = day;
        setDirty();
    }

    /** Por dia y, dentro del mismo dia, por orden de creacion. */
    public List<Quest> getAllQuestsOrdered() {
        List<Quest> list = new ArrayList<>(quests.values());
        list.sort(Comparator.comparingInt(q -> q.day));
        return list;
    }

    public List<Quest> getVisibleQuestsOrdered() {
        List<Quest> list = getAllQuestsOrdered();
        list.removeIf(q -> q.day > currentDay);
        return list;
    }

    /** Solo una mision obligatoria sin expirar puede expirar. */
    public boolean expireQuest(String id) {
        Quest quest = quests.get(id);
        if (quest == null || quest.type != Type.MANDATORY || quest.expired) return false;
        quest.expired = true;
        setDirty();
        return true;
    }

    public boolean isCompleted(UUID player, String id) {
        return completed.contains(key(player, id));
    }

    public void markCompleted(UUID player, String id) {
        if (completed.add(key(player, id))) setDirty();
    }

    public int addProgress(UUID player, String id, int amount) {
        int value = progress.merge(key(player, id), amount, Integer::sum);
        setDirty();
        return value;
    }

    /** Las expiradas que el jugador ni completo ni pago aun; quedan anotadas para contar una vez. */
    public List<Quest> collectUnpenalizedExpiredQuests(UUID player) {
        List<Quest> result = new ArrayList<>();
        for (Quest quest : getAllQuestsOrdered()) {
            if (!quest.expired || isCompleted(player, quest.id)) continue;
            if (penalized.add(key(player, quest.id))) result.add(quest);
        }
        if (!result.isEmpty()) setDirty();
        return result;
    }

    /**
     * Texto de SyncQuestsPayload: el dia actual y una linea por mision visible con los campos
     * separados por \u0001, en el orden que lee ClientPayloadHandler.handleSyncQuests.
     */
    public String encodeBlobFor(UUID player) {
        StringBuilder sb = new StringBuilder().append(currentDay);
        for (Quest q : getVisibleQuestsOrdered()) {
            sb.append('\n').append(String.join("\u0001", q.id, String.valueOf(q.day), q.type.name(),
                q.title, q.description, q.objectiveType.name(), q.objectiveTarget,
                String.valueOf(q.objectiveCount), String.valueOf(q.rewardCoins),
                isCompleted(player, q.id) ? "1" : "0",
                String.valueOf(progress.getOrDefault(key(player, q.id), 0)),
                q.expired ? "1" : "0"));
        }
        return sb.toString();
    }

    public static QuestSavedData get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
            new SavedData.Factory<>(QuestSavedData::new, QuestSavedData::load, null),
            "evveto_quests"
        );
    }
}
