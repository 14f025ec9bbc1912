// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a living entity's equipment changed.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class LivingEquipmentChangeEvent extends LivingEvent {
    public LivingEquipmentChangeEvent(LivingEntity entity, EquipmentSlot slot, ItemStack from, ItemStack to) {
        super(entity);
    }
}
