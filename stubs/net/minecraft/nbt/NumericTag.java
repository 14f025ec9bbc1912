// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a numeric NBT value of any width.
package net.minecraft.nbt;

public final class NumericTag implements Tag {
    private final byte id;
    private final Number value;

    NumericTag(byte id, Number value) {
        this.id = id;
        this.value = value;
    }

    @Override
    public byte getId() { return id; }
    @Override
    public Tag copy() { return this; }
    /**
     * Bare number text; the game's SNBT adds suffixes such as 5b or 1.5f.
     */
    @Override
    public String getAsString() { return value.toString(); }

    public Number getAsNumber() { return value; }

    @Override
    public boolean equals(Object o) { return o instanceof NumericTag n && n.id == id && n.value.equals(value); }

    @Override
    public int hashCode() { return value.hashCode(); }

    @Override
    public String toString() { return getAsString(); }
}
