// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): where an entity's attachment points are.
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

public class EntityAttachments {
    private final float height;

    public EntityAttachments(float height) { this.height = height; }

    public Vec3 getNullable(EntityAttachment attachment, int index, float yRot) {
        return new Vec3(0.0, attachment == EntityAttachment.NAME_TAG ? height + 0.5 : height, 0.0);
    }
}
