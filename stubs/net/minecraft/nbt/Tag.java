// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): an NBT value (kept in memory, no binary format).
package net.minecraft.nbt;

public interface Tag {
    byte TAG_END = 0, TAG_BYTE = 1, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6,
            TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11;

    byte getId();

    Tag copy();

    String getAsString();
}
