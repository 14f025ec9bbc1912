/*
 * Runs the chest-lock, locked-door and blacklist features end to end on a Host started before each
 * test, with the overworld, a joined player and the level's chest lock store. The helpers follow a
 * player's own path: hold the key item, right-click a block's top face, then press keypad buttons
 * on the client screen by label and finish with Confirmar. Server state is read from
 * ChestLocksSavedData and block states, client state from ChestLockClientData and the open screen,
 * and feedback from the player's recorded chat lines. Some tests skip the keypad and post NeoForge
 * events directly to reach the break, explosion, placement, pickup and crafting handlers.
 */
package com.evveto;

import static org.junit.jupiter.api.Assertions.*;

import com.evveto.block.LockedDoorBlock;
import com.evveto.client.ChestKeypadScreen;
import com.evveto.client.ChestLockClientData;
import com.evveto.client.LockedChestScreen;
import com.evveto.data.BlacklistSavedData;
import com.evveto.data.ChestLocksSavedData;
import com.evveto.menu.LockedChestMenu;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.host.Host;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LocksTest {
    /**
     * CHEST and BESIDE differ by one on x, so the double-chest tests can give them LEFT and RIGHT
     * types; DOOR sits apart from both at z = 2.
     */
    static final BlockPos CHEST = new BlockPos(2, 64, 0), BESIDE = new BlockPos(3, 64, 0), DOOR = new BlockPos(0, 64, 2);
    Host host;
    ServerLevel level;
    ServerPlayer alex;
    ChestLocksSavedData locks;

    @BeforeEach
    void setUp() {
        host = Host.start();
        level = host.overworld();
        alex = host.join("Alex");
        // Tests both read and write this store, for example locking blocks directly with lock() to
        // skip the keypad.
        locks = ChestLocksSavedData.get(level);
    }

    @AfterEach
    void tearDown() {
        // The player joined in setUp leaves after every test.
        host.leave(alex);
    }

    void holdKey() { alex.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(EvveTo.LLAVE_DE_COFRE.get())); }

    InteractionResult rightClick(BlockPos pos) {
        // The hit is at the block's centre on its UP face with inside set to false, and it goes
        // through the player's game mode, so block-use and item-use handling both run as for a
        // real click.
        return alex.gameMode.useItemOn(alex, level, alex.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** Clicks the keypad's digits and Confirmar as a player would. */
    static void enter(String code) {
        ChestKeypadScreen keypad = assertInstanceOf(ChestKeypadScreen.class, Minecraft.getInstance().screen);
        // split("") gives one label per character, so "0427" becomes 0, 4, 2, 7 and each digit, a
        // leading zero included, is pressed as its own button before Confirmar.
        List<String> labels = new ArrayList<>(List.of(code.split("")));
        labels.add("Confirmar");
        for (String label : labels) {
            // orElseThrow fails the test when no child has that label; the click lands one pixel
            // inside the button's top-left corner with mouse button 0, and the screen must report
            // it as handled.
            AbstractWidget b = keypad.children().stream().filter(w -> w.getMessage().getString().equals(label)).findFirst().orElseThrow();
            assertTrue(keypad.mouseClicked(b.getX() + 1, b.getY() + 1, 0));
        }
    }

    void lockWithKeypad(BlockPos pos, String code) {
        holdKey();
        rightClick(pos);
        // This title marks the keypad in set-code mode; entering an existing lock's code shows a
        // different title, checked further down.
        assertEquals("Establece un codigo de 4 digitos", Minecraft.getInstance().screen.getTitle().getString());
        enter(code);
    }

    static void assertChat(ServerPlayer p, String line) {
        // The match is a substring test on each chat line, and the message supplier prints the
        // whole log when it fails.
        assertTrue(p.chat.stream().anyMatch(l -> l.contains(line)), () -> line + " not in " + p.chat);
    }

    @Test
    void keyOnChestOpensKeypadAndTheCodeLocksIt() {
        level.setBlock(CHEST, Blocks.CHEST.defaultBlockState(), 3);
        lockWithKeypad(CHEST, "0427");
        assertNull(Minecraft.getInstance().screen);
        // The typed "0427" is stored as the integer 427, so the leading zero is not kept. The key
        // is also used up by locking, as the empty main hand shows.
        assertEquals(427, locks.getCode(level.dimension(), CHEST));
        assertTrue(ChestLockClientData.isLocked(CHEST));
        assertTrue(alex.getMainHandItem().isEmpty());
        assertChat(alex, "Cofre bloqueado.");
    }

    @Test
    void rightCodeOpensTheKeyMenuAndTakingTheKeyUnlocks() {
        level.setBlock(CHEST, Blocks.CHEST.defaultBlockState(), 3);
        lockWithKeypad(CHEST, "1234");
        rightClick(CHEST);
        assertEquals("Cofre bloqueado - introduce el codigo", Minecraft.getInstance().screen.getTitle().getString());
        enter("1234");
        assertInstanceOf(LockedChestScreen.class, Minecraft.getInstance().screen);
        LockedChestMenu menu = assertInstanceOf(LockedChestMenu.class, alex.containerMenu);
        // Slot 63 of LockedChestMenu holds the key; picking it up unlocks the chest on both the
        // server store and the client copy at once, before any tick.
        menu.clicked(63, 0, ClickType.PICKUP, alex);
        assertTrue(menu.getCarried().is(EvveTo.LLAVE_DE_COFRE.get()));
        assertFalse(locks.isLocked(level.dimension(), CHEST));
        assertFalse(ChestLockClientData.isLocked(CHEST));
        // One tick later the menu has closed, since containerMenu is back to inventoryMenu, and
        // the carried key has ended up in the inventory.
        host.tick(1);
        assertSame(alex.inventoryMenu, alex.containerMenu);
        assertTrue(alex.getInventory().items.stream().anyMatch(s -> s.is(EvveTo.LLAVE_DE_COFRE.get())));
    }

    @Test
    void wrongLockCodeOpensNothing() {
        level.setBlock(CHEST, Blocks.CHEST.defaultBlockState(), 3);
        lockWithKeypad(CHEST, "1234");
        rightClick(CHEST);
        enter("4321");
        assertChat(alex, "Codigo incorrecto.");
        // A wrong code opens no menu and no screen and leaves the lock in place.
        assertSame(alex.inventoryMenu, alex.containerMenu);
        assertNull(Minecraft.getInstance().screen);
        assertTrue(locks.isLocked(level.dimension(), CHEST));
    }

    @Test
    void lockedDoorOpensWithItsCodeAndClosesAfterFiveSeconds() {
        level.setBlock(DOOR, Blocks.OAK_DOOR.defaultBlockState(), 3);
        level.setBlock(DOOR.above(), Blocks.OAK_DOOR.defaultBlockState().setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER), 3);
        // Locking through the upper half replaces both halves with LockedDoorBlock, and the
        // original block id is recorded under the lower position DOOR.
        lockWithKeypad(DOOR.above(), "2580");
        assertInstanceOf(LockedDoorBlock.class, level.getBlockState(DOOR).getBlock());
        assertInstanceOf(LockedDoorBlock.class, level.getBlockState(DOOR.above()).getBlock());
        assertEquals("minecraft:oak_door", locks.getOriginalDoorBlock(level.dimension(), DOOR));
        rightClick(DOOR);
        enter("2580");
        assertTrue(level.getBlockState(DOOR).getValue(DoorBlock.OPEN));
        assertTrue(level.getBlockState(DOOR.above()).getValue(DoorBlock.OPEN));
        // 99 ticks are not enough and the hundredth tick closes both halves, the five seconds of
        // the test name at 20 ticks per second.
        host.tick(99);
        assertTrue(level.getBlockState(DOOR).getValue(DoorBlock.OPEN));
        host.tick(1);
        assertFalse(level.getBlockState(DOOR).getValue(DoorBlock.OPEN));
        assertFalse(level.getBlockState(DOOR.above()).getValue(DoorBlock.OPEN));
    }

    @Test
    void doubleChestLocksBothHalvesAndOpensWhole() {
        BlockState chest = Blocks.CHEST.defaultBlockState();
        level.setBlock(CHEST, chest.setValue(ChestBlock.TYPE, ChestType.LEFT), 3);
        level.setBlock(BESIDE, chest.setValue(ChestBlock.TYPE, ChestType.RIGHT), 3);
        lockWithKeypad(CHEST, "1111");
        // Locking the LEFT half also stores the same code under the RIGHT half at BESIDE, on both
        // server and client.
        assertEquals(1111, locks.getCode(level.dimension(), BESIDE));
        assertTrue(ChestLockClientData.isLocked(BESIDE));
        // A sneaking right-click on a chest that is still locked is refused with a chat hint and
        // leaves the lock in place.
        alex.setShiftKeyDown(true);
        rightClick(BESIDE);
        assertTrue(locks.isLocked(level.dimension(), BESIDE));
        assertChat(alex, "Abre el cofre primero (con el codigo)");
        alex.setShiftKeyDown(false);
        rightClick(BESIDE);
        enter("1111");
        // Six rows show that the code opened the whole double chest, not just one half.
        assertEquals(6, assertInstanceOf(ChestMenu.class, alex.containerMenu).getRowCount());
        alex.closeContainer();
        alex.setShiftKeyDown(true);
        // After the code has opened it, the same sneaking click succeeds, unlocks both halves and
        // returns the key to the inventory.
        assertEquals(InteractionResult.SUCCESS, rightClick(BESIDE));
        assertFalse(locks.isLocked(level.dimension(), CHEST));
        assertFalse(locks.isLocked(level.dimension(), BESIDE));
        assertTrue(alex.getInventory().items.stream().anyMatch(s -> s.is(EvveTo.LLAVE_DE_COFRE.get())));
    }

    @Test
    void lockedBlocksSurviveBreakingAndExplosions() {
        level.setBlock(CHEST, Blocks.CHEST.defaultBlockState(), 3);
        level.setBlock(DOOR, Blocks.OAK_DOOR.defaultBlockState(), 3);
        BlockState upper = Blocks.OAK_DOOR.defaultBlockState().setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER);
        level.setBlock(DOOR.above(), upper, 3);
        locks.lock(level.dimension(), CHEST, 1);
        locks.lock(level.dimension(), DOOR, 2);
        assertTrue(NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, CHEST, level.getBlockState(CHEST), alex)).isCanceled());
        // The lock is stored at DOOR, the lower half, yet breaking the upper half is also
        // canceled.
        assertTrue(NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, DOOR.above(), upper, alex)).isCanceled());
        assertChat(alex, "Esto esta bloqueado y no se puede romper.");
        // Stone at an unlocked position is not affected by the break check.
        assertFalse(NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, BESIDE, Blocks.STONE.defaultBlockState(), alex)).isCanceled());
        List<BlockPos> hit = new ArrayList<>(List.of(CHEST, DOOR, BESIDE));
        // The Detonate handler takes locked positions out of the affected list in place, so of the
        // three only BESIDE is left.
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, hit, new ArrayList<>()));
        assertEquals(List.of(BESIDE), hit);
    }

    @Test
    void explosionSparesBothHalvesOfALockedDoorOnly() {
        BlockPos unlocked = new BlockPos(1, 64, 2);
        for (BlockPos base : List.of(DOOR, unlocked)) {
            level.setBlock(base, Blocks.OAK_DOOR.defaultBlockState(), 3);
            level.setBlock(base.above(), Blocks.OAK_DOOR.defaultBlockState().setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER), 3);
        }
        locks.lock(level.dimension(), DOOR, 2);
        List<BlockPos> hit = new ArrayList<>(List.of(DOOR, DOOR.above(), unlocked, unlocked.above()));
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, hit, new ArrayList<>()));
        // Both halves of the locked door are taken out while both halves of the unlocked one stay,
        // in their order.
        assertEquals(List.of(unlocked, unlocked.above()), hit);
    }

    @Test
    void chestPlacedBesideALockedOneJoinsItsLock() {
        BlockState chest = Blocks.CHEST.defaultBlockState();
        level.setBlock(CHEST, chest, 3);
        locks.lock(level.dimension(), CHEST, 777);
        // The lock is placed on a single chest first, then the two blocks are reset as LEFT and
        // RIGHT to form a double chest beside it.
        level.setBlock(CHEST, chest.setValue(ChestBlock.TYPE, ChestType.LEFT), 3);
        level.setBlock(BESIDE, chest.setValue(ChestBlock.TYPE, ChestType.RIGHT), 3);
        // The event carries a stone state as its third argument, so joining the lock depends on
        // what the level holds at BESIDE, which ends up with the same code 777.
        NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, BESIDE, Blocks.STONE.defaultBlockState(), alex));
        assertEquals(777, locks.getCode(level.dimension(), BESIDE));
        assertTrue(ChestLockClientData.isLocked(BESIDE));
        assertChat(alex, "Este cofre se ha unido a uno bloqueado");
    }

    @Test
    void blacklistedItemCannotBePickedUpCraftedOrCarried() {
        BlacklistSavedData.get(level).addItem(ResourceLocation.parse("minecraft:diamond"));
        ItemEntity diamond = new ItemEntity(level, alex.getX(), alex.getY(), alex.getZ(), new ItemStack(Items.DIAMOND));
        ItemEntity stick = new ItemEntity(level, alex.getX(), alex.getY(), alex.getZ(), new ItemStack(Items.STICK));
        level.addFreshEntity(diamond);
        level.addFreshEntity(stick);
        host.tick(1);
        assertFalse(diamond.isRemoved());
        // Both items spawn at the player's position; after one tick the stick is picked up and
        // removed, while the blacklisted diamond stays on the ground.
        assertTrue(stick.isRemoved());
        assertChat(alex, "Ese objeto esta en la lista negra. No puedes recogerlo.");
        ItemStack crafted = new ItemStack(Items.DIAMOND, 9);
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(alex, crafted, new SimpleContainer(9)));
        // The crafted-event handler empties the stack it is given instead of cancelling the event.
        assertTrue(crafted.isEmpty());
        assertChat(alex, "no se puede fabricar.");
        alex.getInventory().items.set(5, new ItemStack(Items.DIAMOND, 3));
        alex.getInventory().offhand.set(0, new ItemStack(Items.DIAMOND));
        // Slot 5 and the offhand are filled directly, with no pickup event, so the 20 ticks let
        // the periodic inventory sweep clear them.
        host.tick(20);
        assertTrue(alex.getInventory().items.get(5).isEmpty());
        assertTrue(alex.getInventory().offhand.get(0).isEmpty());
        assertChat(alex, "Se ha eliminado de tu inventario un objeto de la lista negra.");
    }

    @Test
    void blacklistedBlockCannotBePlacedNorItsMobSpawn() {
        BlacklistSavedData data = BlacklistSavedData.get(level);
        data.addBlock(ResourceLocation.parse("minecraft:stone"));
        data.addMob(ResourceLocation.parse("minecraft:zombie"));
        alex.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STONE, 4));
        BlockPos ground = new BlockPos(1, 63, 0);
        rightClick(ground);
        assertTrue(level.getBlockState(ground.above()).isAir());
        // Clicking the top of the block at y = 63 would place stone at y = 64; it stays air and
        // the stack keeps all 4 items.
        assertEquals(4, alex.getMainHandItem().getCount());
        assertChat(alex, "Ese bloque esta en la lista negra y no se puede colocar.");
        var zombie = EntityType.ZOMBIE.create(level);
        // A blacklisted mob is refused by addFreshEntity, which returns false and marks it
        // removed, while a villager not on the list is accepted.
        assertFalse(level.addFreshEntity(zombie));
        assertTrue(zombie.isRemoved());
        assertTrue(level.addFreshEntity(EntityType.VILLAGER.create(level)));
    }
}
