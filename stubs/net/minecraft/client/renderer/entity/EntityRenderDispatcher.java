// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the camera, at the client's player.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    public double distanceToSqr(Entity entity) {
        return entity.distanceToSqr(Minecraft.getInstance().player);
    }

    public Quaternionf cameraOrientation() {
        return new Quaternionf();
    }
}
