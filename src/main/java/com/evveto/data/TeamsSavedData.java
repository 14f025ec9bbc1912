package com.evveto.data;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Equipos de /teams. Un jugador esta como mucho en un equipo.
 */
public class TeamsSavedData extends SavedData {
    public record Team(String name, String tag, int color, int number, Map<UUID, String> members) {}

    private final Map<String, Team> teams = new LinkedHashMap<>();

    public static TeamsSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        TeamsSavedData data = new TeamsSavedData();
        ListTag list = tag.getList("teams", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            Team team = new Team(t.getString("name"), t.getString("tag"), t.getInt("color"), t.getInt("number"), new LinkedHashMap<>());
            // Cada integrante como "uuid|nombre", en orden de entrada.
            ListTag members = t.getList("members", Tag.TAG_STRING);
            for (int j = 0; j < members.size(); j++) {
                String member = members.getString(j);
                int sep = member.indexOf('|');
                team.members().put(UUID.fromString(member.substring(0, sep)), member.substring(sep + 1));
            }
            data.teams.put(team.name(), team);
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Team team : teams.values()) {
            CompoundTag t = new CompoundTag();
            t.putString("name", team.name());
            t.putString("tag", team.tag());
            t.putInt("color", team.color());
            t.putInt("number", team.number());
            ListTag members = new ListTag();
            team.members().forEach((uuid, name) -> members.add(StringTag.valueOf(uuid + "|" + name)));
            t.put("members", members);
            list.add(t);
        }
        tag.put("teams", list);
        return tag;
    }

    /** False si ya existe un equipo con ese nombre. */
    public boolean createTeam(String name, String tag, int color, int number) {
        if (teams.containsKey(name)) return false;
        teams.put(name, new Team(name, tag, color, number, new LinkedHashMap<>()));
        setDirty();
        return true;
    }

    public boolean deleteTeam(String name) {
        if (teams.remove(name) == null) return false;
        setDirty();
        return true;
    }

    /** Si el jugador ya estaba en otro equipo, se le cambia a este. False si el equipo no existe. */
    public boolean addMember(String teamName, UUID uuid, String playerName) {
        Team team = teams.get(teamName);
        if (team == null) return false;
        removeMember(uuid);
        team.members().put(uuid, playerName);
        setDirty();
        return true;
    }

    /** False si el jugador no estaba en ningun equipo. */
    public boolean removeMember(UUID uuid) {
        boolean removed = false;
        for (Team team : teams.values()) {
            removed |= team.members().remove(uuid) != null;
        }
        if (removed) setDirty();
        return removed;
    }

    public List<Team> getAllTeamsOrdered() {
        List<Team> list = new ArrayList<>(teams.values());
        list.sort(Comparator.comparingInt(Team::number));
        return list;
    }

    /**
     * Texto de SyncTeamsPayload: una linea por equipo con nombre, tag, color, numero e integrantes
     * ("uuid|nombre" separados por ';'), separados por \u0001.
     */
    public String encodeBlob() {
        List<String> lines = new ArrayList<>();
        for (Team team : getAllTeamsOrdered()) {
            List<String> members = new ArrayList<>();
            team.members().forEach((uuid, name) -> members.add(uuid + "|" + name));
            lines.add(String.join("\u0001", team.name(), team.tag(), String.valueOf(team.color()),
                String.valueOf(team.number()), String.join(";", members)));
        }
        return String.join("\n", lines);
    }

    public static TeamsSavedData get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
            new SavedData.Factory<>(TeamsSavedData::new, TeamsSavedData::load, null),
            "evveto_teams"
        );
    }
}
