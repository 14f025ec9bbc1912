// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the texture atlases and the chest materials.
package net.minecraft.client.renderer;

import net.minecraft.client.resources.model.Material;
import net.minecraft.resources.ResourceLocation;

/**
 * Only the normal chest materials; the game's Sheets also has trapped, ender and Christmas ones.
 */
public class Sheets {
    public static final ResourceLocation CHEST_SHEET = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/atlas/chest.png");
    public static final Material CHEST_LOCATION = chest("normal");
    public static final Material CHEST_LOCATION_LEFT = chest("normal_left");
    public static final Material CHEST_LOCATION_RIGHT = chest("normal_right");

    private static Material chest(String name) {
        return new Material(CHEST_SHEET, ResourceLocation.fromNamespaceAndPath("minecraft", "entity/chest/" + name));
    }
}
