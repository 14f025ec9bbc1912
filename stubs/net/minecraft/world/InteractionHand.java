// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the hand that uses an item.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
