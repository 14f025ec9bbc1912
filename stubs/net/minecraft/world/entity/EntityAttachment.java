// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): named attachment points of an entity.
package net.minecraft.world.entity;

public enum EntityAttachment { NAME_TAG }
