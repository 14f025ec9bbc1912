// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a head block's owner.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.level.block.state.BlockState;

public class SkullBlockEntity extends BlockEntity {
    private ResolvableProfile owner;

    public SkullBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.SKULL, pos, state);
    }

    public void setOwner(ResolvableProfile owner) {
        // Stores the profile as given; the game also resolves an incomplete profile.
        this.owner = owner;
        setChanged();
    }

    public ResolvableProfile getOwnerProfile() {
        return owner;
    }
}
