// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the type of an item stack data component.
package net.minecraft.core.component;

public final class DataComponentType<T> {
    private final String name;

    public DataComponentType(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return "minecraft:" + name; }
}
