package com.evveto.client;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Equipos y estadísticas de sus miembros, tal como los envía el servidor. */
public class TeamsClientData {

    public record TeamMember(UUID uuid, String name) {}

    public record TeamInfo(String name, String tag, int color, int number, List<TeamMember> members) {}

    public record MemberStats(int dangerLevel, int lives, boolean online) {}

    private static List<TeamInfo> teams = List.of();
    private static Map<UUID, MemberStats> stats = Map.of();

    public static void setTeams(List<TeamInfo> list) {
        teams = list;
    }

    public static void setStats(Map<UUID, MemberStats> map) {
        stats = map;
    }

    public static TeamInfo getTeamOf(UUID uuid) {
        for (TeamInfo team : teams) {
            for (TeamMember member : team.members()) {
                if (member.uuid().equals(uuid)) return team;
            }
        }
        return null;
    }

    /** Los demás miembros del equipo de ese jugador; vacío si no tiene equipo. */
    public static List<TeamMember> getTeammatesOf(UUID uuid) {
        TeamInfo team = getTeamOf(uuid);
        if (team == null) return List.of();
        return team.members().stream().filter(m -> !m.uuid().equals(uuid)).toList();
    }
}
