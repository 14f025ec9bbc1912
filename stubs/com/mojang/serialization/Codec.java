// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): DataFixerUpper's Codec, naming how a value is saved (no encoding).
package com.mojang.serialization;

public interface Codec<A> {
    Codec<Integer> INT = new Codec<>() {};
    Codec<Long> LONG = new Codec<>() {};
    Codec<String> STRING = new Codec<>() {};
}
