// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a texture on an atlas.
package net.minecraft.client.resources.model;

import java.util.function.Function;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public record Material(ResourceLocation atlasLocation, ResourceLocation texture) {
    public VertexConsumer buffer(MultiBufferSource bufferSource, Function<ResourceLocation, RenderType> renderTypeGetter) {
        // The host keys this on the atlas, not the texture.
        return bufferSource.getBuffer(renderTypeGetter.apply(texture));
    }
}
