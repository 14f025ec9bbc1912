// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): input key kinds.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type { KEYSYM }
}
