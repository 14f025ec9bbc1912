// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a render type, known by its name and texture.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private final String name;

    protected RenderType(String name) {
        this.name = name;
    }

    public static RenderType textBackground() {
        return new RenderType("text_background");
    }

    public static RenderType text(ResourceLocation texture) {
        return new RenderType("text:" + texture);
    }

    public static RenderType entityCutout(ResourceLocation texture) {
        return new RenderType("entity_cutout:" + texture);
    }

    @Override
    public String toString() {
        return name;
    }
}
