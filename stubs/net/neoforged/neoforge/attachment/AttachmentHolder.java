// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the attachments of an entity (the type's default until set).
package net.neoforged.neoforge.attachment;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Supplier;

public abstract class AttachmentHolder {
    private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> type.defaultValue.get());
    }

    public <T> T getData(Supplier<AttachmentType<T>> type) { return getData(type.get()); }

    /**
     * Null data is accepted here, unlike NeoForge, which rejects it.
     */
    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T data) { return (T) attachments.put(type, data); }

    public <T> T setData(Supplier<AttachmentType<T>> type, T data) { return setData(type.get(), data); }
}
