// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): mod-bus event placing HUD layers among the others (Minecraft.renderFrame draws them in order).
package net.neoforged.neoforge.client.event;

import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterGuiLayersEvent extends Event {
    private final List<ResourceLocation> ids = Minecraft.getInstance().guiLayerIds;

    private void register(int index, ResourceLocation id, LayeredDraw.Layer layer) {
        if (ids.contains(id)) throw new IllegalArgumentException("Layer already registered: " + id);
        ids.add(index, id);
        Minecraft.getInstance().guiLayers.put(id, layer);
    }

    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        register(ids.indexOf(other) + 1, id, layer);
    }

    /** The vanilla layers draw nothing here: the wrapper gets a no-op as the old layer. */
    public void wrapLayer(ResourceLocation id, UnaryOperator<LayeredDraw.Layer> wrapper) {
        LayeredDraw.Layer old = Minecraft.getInstance().guiLayers.getOrDefault(id, (g, d) -> {});
        Minecraft.getInstance().guiLayers.put(id, wrapper.apply(old));
    }
}
