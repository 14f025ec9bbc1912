// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a wearable armour piece with its defence points.
package net.minecraft.world.item;

public class ArmorItem extends Item {
    private final int defense;

    public ArmorItem(Type type, int defense, Properties properties) {
        super(properties.stacksTo(1));
        this.defense = defense;
    }

    public int getDefense() { return defense; }

    public enum Type { CHESTPLATE }
}
