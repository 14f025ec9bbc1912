// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): an NBT list.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override
    public Tag get(int i) { return list.get(i); }
    @Override
    public int size() { return list.size(); }
    @Override
    public Tag set(int i, Tag tag) { return list.set(i, tag); }
    /**
     * Any tag is accepted here, while the game's list throws when the tag's type differs from the
     * type of the elements it already holds.
     */
    @Override
    public void add(int i, Tag tag) { list.add(i, tag); }
    @Override
    public Tag remove(int i) { return list.remove(i); }

    public String getString(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof StringTag s ? s.getAsString() : "";
    }

    public CompoundTag getCompound(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** The type id of the elements; TAG_END while empty. */
    public int getElementType() { return list.isEmpty() ? TAG_END : list.get(0).getId(); }

    @Override
    public byte getId() { return TAG_LIST; }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.copy());
        return copy;
    }

    @Override
    public String getAsString() { return list.toString(); }
}
