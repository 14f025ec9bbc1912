// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the level's factory of damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Unlike the game's registered damage types and tags, sources here carry a message id and one
 * bypass flag.
 */
public class DamageSources {
    public DamageSource source(String msgId, Entity direct, Entity causing) { return new DamageSource(msgId, direct, causing, false); }

    private DamageSource bypassing(String msgId) { return new DamageSource(msgId, null, null, true); }

    public DamageSource generic() { return source("generic", null, null); }
    public DamageSource genericKill() { return bypassing("genericKill"); }
    public DamageSource magic() { return bypassing("magic"); }
    public DamageSource playerAttack(Player attacker) { return source("player", attacker, attacker); }
}
