// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a creative inventory tab and its builder.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private List<ItemStack> displayItems;

    private CreativeModeTab(Builder b) {
        iconGenerator = b.iconGenerator;
        displayItemsGenerator = b.displayItemsGenerator;
    }

    public static Builder builder() { return new Builder(); }

    public ItemStack getIconItem() { return iconGenerator.get(); }

    /** The tab's items, made by its display generator on first use. */
    public List<ItemStack> getDisplayItems() {
        // Filled on first call here, while Minecraft's list stays empty until the game builds the
        // tab's contents.
        if (displayItems == null) {
            List<ItemStack> items = new ArrayList<>();
            displayItemsGenerator.accept(new ItemDisplayParameters(), items::add);
            displayItems = items;
        }
        return displayItems;
    }

    public record ItemDisplayParameters() {}

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    @FunctionalInterface
    public interface Output {
        void accept(ItemStack stack);

        default void accept(ItemLike item) { accept(new ItemStack(item)); }
    }

    public static class Builder {
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator displayItemsGenerator = (p, o) -> {};

        /**
         * Ignored in this stub, while Minecraft keeps the title as the tab's display name.
         */
        public Builder title(Component title) { return this; }
        public Builder icon(Supplier<ItemStack> icon) { iconGenerator = icon; return this; }
        public Builder displayItems(DisplayItemsGenerator generator) { displayItemsGenerator = generator; return this; }
        public CreativeModeTab build() { return new CreativeModeTab(this); }
    }
}
