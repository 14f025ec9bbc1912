// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the cause of some damage.
package net.minecraft.world.damagesource;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSource {
    private final String msgId;
    private final Entity directEntity;
    private final Entity causingEntity;
    private final boolean bypassesArmor;

    public DamageSource(String msgId, Entity directEntity, Entity causingEntity, boolean bypassesArmor) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.bypassesArmor = bypassesArmor;
    }

    public String getMsgId() { return msgId; }
    public Entity getEntity() { return causingEntity; }
    public boolean bypassesArmor() { return bypassesArmor; }
    /**
     * Only the genericKill id counts here; Minecraft decides both this and bypassesArmor by damage
     * type tags, not by id or a flag.
     */
    public boolean bypassesInvulnerability() { return msgId.equals("genericKill"); }

    public Component getLocalizedDeathMessage(LivingEntity victim) {
        Entity killer = causingEntity != null ? causingEntity : directEntity;
        return killer == null ? Component.translatable("death.attack." + msgId, victim.getDisplayName())
                : Component.translatable("death.attack." + msgId, victim.getDisplayName(), killer.getDisplayName());
    }

    @Override public String toString() { return "DamageSource (" + msgId + ")"; }
}
