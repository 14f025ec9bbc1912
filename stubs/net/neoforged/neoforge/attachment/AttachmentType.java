// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a kind of data attached to entities, with its default value.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.Codec;
import java.util.function.Supplier;

public final class AttachmentType<T> {
    final Supplier<T> defaultValue;

    private AttachmentType(Supplier<T> defaultValue) { this.defaultValue = defaultValue; }

    public static <T> Builder<T> builder(Supplier<T> defaultValue) { return new Builder<>(defaultValue); }

    public static class Builder<T> {
        private final Supplier<T> defaultValue;

        private Builder(Supplier<T> defaultValue) { this.defaultValue = defaultValue; }

        /** Saving is not needed: a player's object is kept across leaving and joining. */
        public Builder<T> serialize(Codec<T> codec) { return this; }

        /** Respawning keeps the same player object, so the data stays. */
        public Builder<T> copyOnDeath() { return this; }

        public AttachmentType<T> build() { return new AttachmentType<>(defaultValue); }
    }
}
