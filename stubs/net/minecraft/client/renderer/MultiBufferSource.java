// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): where vertices go, one buffer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    /** Draws nothing; keeps the render types asked for (by name) and the texts Font.drawInBatch drew. */
    class BufferSource implements MultiBufferSource {
        public final List<String> drawn = new ArrayList<>();
        public final List<Component> texts = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            drawn.add(renderType.toString());
            return new VertexConsumer() {};
        }
    }
}
