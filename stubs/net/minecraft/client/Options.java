// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the client options.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    public boolean hideGui;
    /** Every key mapping registered through RegisterKeyMappingsEvent. */
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType getCameraType() {
        return cameraType;
    }

    public float getBackgroundOpacity(float fallback) {
        return fallback;
    }
}
