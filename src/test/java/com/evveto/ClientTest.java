/*
 * Exercises the client side end to end. Console commands, posted events and item uses change
 * state, and the tests then read what a rendered frame or name tag drew, which screen is open and
 * what saved data holds. frame() renders one frame and returns its draw list, where textures
 * appear as blit: entries and text as plain strings. Screens are driven by clicking widgets found
 * by their exact label and typing into edit boxes key by key, so a relabelled button makes the
 * lookup throw. Before each test, Lia is made an operator and placed at the centre of block 0, 64,
 * 0.
 */
package com.evveto;

import static org.junit.jupiter.api.Assertions.*;

import com.evveto.client.ChestKeypadScreen;
import com.evveto.client.ChestLockClientData;
import com.evveto.client.ClientSetup;
import com.evveto.client.DangerManualScreen;
import com.evveto.client.LockedChestScreen;
import com.evveto.client.LootboxScreen;
import com.evveto.client.PozoScreen;
import com.evveto.client.ProteccionScreen;
import com.evveto.client.QuestClientData;
import com.evveto.client.QuestFormScreen;
import com.evveto.client.QuestScreen;
import com.evveto.client.SacoExtremoScreen;
import com.evveto.data.ChestLocksSavedData;
import com.evveto.data.LootboxSavedData;
import com.evveto.data.QuestSavedData;
import com.evveto.entity.PozoVillagerEntity;
import com.evveto.entity.ProteccionEntity;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.host.Host;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ClientTest {
    static final InteractionHand HAND = InteractionHand.MAIN_HAND;
    /**
     * Prefix shared by every mod GUI texture draw. The HUD tests strip it, plus the four-character
     * .png suffix, to get a bare icon name.
     */
    static final String HUD = "blit:extremosinnombre:textures/gui/";
    /**
     * The player face texture. The compass test compares its count against a baseline rather than
     * against an absolute number.
     */
    static final String FACE = "blit:minecraft:textures/entity/player/wide/steve.png";
    /**
     * Tests assert this backdrop is absent from the danger manual and the pozo screen.
     */
    static final String MENU_BACKGROUND = "blit:minecraft:textures/gui/inworld_menu_background.png";
    /**
     * Two blocks along +x from Lia's starting block.
     */
    static final BlockPos CHEST = new BlockPos(2, 64, 0);
    Host host;
    ServerLevel level;
    ServerPlayer lia;
    final Minecraft mc = Minecraft.getInstance();

    @BeforeEach
    void setUp() {
        host = Host.start();
        host.op("Lia");
        level = host.overworld();
        lia = host.join("Lia");
        // Placing her at the block centre with yaw 0 fixes her heading, which the compass test
        // relies on.
        lia.teleportTo(level, 0.5, 64, 0.5, 0, 0);
    }

    List<String> frame() {
        return mc.renderFrame().drawn;
    }

    boolean said(ServerPlayer p, String text) {
        // Removes each § and the format character after it so the match is on plain text; for
        // example, §aHola becomes Hola.
        return p.chat.stream().anyMatch(l -> l.replaceAll("§.", "").contains(text));
    }

    int count(Item item) {
        // Sums the counts over every main inventory stack of the item, so a split stack still
        // counts in full.
        return lia.getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    AbstractWidget widget(String label) {
        // Takes the first child whose label matches exactly, and orElseThrow fails the test when
        // no widget has that label.
        return mc.screen.children().stream().filter(w -> w.getMessage().getString().equals(label)).findFirst().orElseThrow();
    }

    void click(AbstractWidget w) {
        // Clicks one pixel inside the widget's top-left corner with the left button and asserts
        // that the screen handled the click.
        assertTrue(mc.screen.mouseClicked(w.getX() + 1, w.getY() + 1, 0));
    }

    void click(String label) {
        click(widget(label));
    }

    /** Clicks the text field, empties it with backspace and types the text. */
    void type(String field, String text) {
        EditBox box = (EditBox) widget(field);
        click(box);
        while (!box.getValue().isEmpty()) mc.screen.keyPressed(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
        for (char c : text.toCharArray()) mc.screen.charTyped(c, 0);
    }

    /** The texts and icons of the HUD card with that title. */
    static List<String> card(List<String> d, String title) {
        int i = d.indexOf(title);
        // On failure, the supplier prints the whole draw list.
        assertTrue(i >= 0, d::toString);
        // Keeps the title plus at most eight entries after it, clipped at the end of the list. A
        // title at index 5 of 10 entries yields entries 5 to 9.
        return d.subList(i, Math.min(d.size(), i + 9));
    }

    void hurt(ServerPlayer victim, ServerPlayer by, float amount) {
        // The damage counts as a player attack by the second player, and one tick runs before the
        // caller checks anything.
        victim.hurt(victim.damageSources().playerAttack(by), amount);
        host.tick(1);
    }

    void rightClick(BlockPos pos) {
        // Posts the event directly, with the hit on the centre of the block's top face, instead of
        // going through a real click.
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(lia, HAND, pos,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
    }

    static void putInSlot(AbstractContainerMenu menu, int slot, ItemStack stack, Player p) {
        // While the stack is carried, a left PICKUP click drops it into the slot the way a player
        // would.
        menu.setCarried(stack);
        menu.clicked(slot, 0, ClickType.PICKUP, p);
    }

    @Test
    void hudDrawsHeartsCoordinatesPvpDangerTimerAndCoinsAfterTheServerSyncs() {
        // With 3 lives and 1 broken, the five heart icons read full, full, full, broken, empty.
        host.console("lives set Lia 3");
        host.console("lives broken set Lia 1");
        host.console("coins set Lia 42");
        host.console("danger level Lia 2");
        host.console("danger time Lia set 3725");
        // 12.5, 70, -3.5 is shown as 12, 70, -4, with each value floored rather than truncated.
        lia.teleportTo(level, 12.5, 70, -3.5, 0, 0);
        List<String> d = frame();
        assertEquals(List.of("heart_full", "heart_full", "heart_full", "heart_broken", "heart_empty"), d.stream()
                .filter(s -> s.startsWith(HUD + "heart_")).map(s -> s.substring(HUD.length(), s.length() - 4)).toList());
        assertTrue(d.contains("X: \"12\" | Y: \"70\" | Z: \"-4\""));
        assertTrue(d.contains("PvP Desactivado"));
        assertTrue(d.contains(HUD + "level2.png"));
        // 3725 seconds is 1 h 2 min 5 s, so the timer reads 01:02:05. The pattern lets the last
        // digit vary.
        assertTrue(d.stream().anyMatch(s -> s.matches("01:02:0\\d")), d::toString);
        assertTrue(d.contains("42"));
        // PvP starts off, as the Desactivado check shows, and one toggle turns it on.
        host.console("pvp toggle");
        assertTrue(frame().contains("PvP Activado"));
    }

    @Test
    void hudCompassShowsATeammateAheadOnly() {
        ServerPlayer tom = host.join("Tom");
        // Tom stands 20 blocks along +z from Lia, and her yaw 0 faces south in Minecraft, so S is
        // shown and N is not.
        tom.teleportTo(level, 0.5, 64, 20.5, 0, 0);
        List<String> alone = frame();
        assertTrue(alone.contains("S"));
        assertFalse(alone.contains("N"));
        // Only changes from this baseline count are asserted: one more face once both share a team
        // with Tom ahead, and back to the baseline after Lia turns to yaw 180 and has him behind
        // her.
        long faces = alone.stream().filter(FACE::equals).count();
        host.console("team create Azules AZU 3355FF 1");
        host.console("team join Lia Azules");
        host.console("team join Tom Azules");
        assertEquals(faces + 1, frame().stream().filter(FACE::equals).count());
        lia.teleportTo(level, 0.5, 64, 0.5, 180, 0);
        List<String> back = frame();
        assertTrue(back.contains("N"));
        assertEquals(faces, back.stream().filter(FACE::equals).count());
    }

    @Test
    void hudShowsACombatCardWhileTwoPlayersFight() {
        ServerPlayer tom = host.join("Tom");
        host.console("pvp toggle");
        // Lia hits Tom for 3 with PvP on, so his health reads 20 - 3 = 17, shown as 17/20 on her
        // combat card.
        hurt(tom, lia, 3);
        host.tick(5);
        assertTrue(card(frame(), "EN COMBATE").containsAll(List.of("Tom", "17/20")));
    }

    @Test
    void combatCardIsGoneWhenAPlayerWhoLeftInCombatJoinsAgain() {
        ServerPlayer tom = host.join("Tom"), eva = host.join("Eva");
        host.console("pvp toggle");
        hurt(lia, tom, 3);
        hurt(lia, eva, 3);
        host.tick(5);
        assertTrue(frame().contains("EN COMBATE"));
        // Lia leaves while two fights are open and then rejoins, and the combat card must not come
        // back.
        host.leave(lia);
        host.join("Lia");
        assertFalse(frame().contains("EN COMBATE"), () -> frame().toString());
    }

    @Test
    void hudShowsTheRevengeCardToTheVictimAndTheHuntedCardToTheKiller() {
        ServerPlayer tom = host.join("Tom"), eva = host.join("Eva");
        host.console("pvp toggle");
        // 1000 damage kills outright. The victim sees a death image and a revenge card naming the
        // killer with +60%, but no hunted card.
        hurt(lia, tom, 1000);
        List<String> d = frame();
        assertTrue(d.stream().anyMatch(s -> s.startsWith("blit:extremosinnombre:textures/death/")));
        assertTrue(card(d, "VENGANZA").containsAll(List.of("Tom", "+60%")));
        assertFalse(d.contains("TE BUSCAN"));
        // When Lia then kills Eva, Lia's HUD shows the hunted card naming Eva with -60%.
        hurt(eva, lia, 1000);
        assertTrue(card(frame(), "TE BUSCAN").containsAll(List.of("Eva", "-60%")));
    }

    @Test
    void hudShowsADeathNoticeForFiveSeconds() {
        ServerPlayer eva = host.join("Eva");
        // Another player's fall death shows Lia that player's name, the translated cause and a
        // feather icon.
        eva.hurt(eva.damageSources().source("fall", null, null), 1000);
        List<String> d = frame();
        assertTrue(d.containsAll(List.of("Eva", "death.attack.fall[Eva]", "item:minecraft:feather")), d::toString);
        // The notice is still drawn after 99 ticks and gone after 100, which is five seconds at 20
        // ticks per second.
        host.tick(99);
        assertTrue(frame().contains("death.attack.fall[Eva]"));
        host.tick(1);
        d = frame();
        assertFalse(d.contains("death.attack.fall[Eva]"));
        assertFalse(d.contains("Eva"));
    }

    @Test
    void hudShowsTheFrutoDeHogarBarWhileItIsEaten() {
        assertFalse(frame().contains("Volviendo a casa..."));
        lia.setItemInHand(HAND, new ItemStack(EvveTo.FRUTO_DE_HOGAR.get()));
        // The bar shows only after 20 ticks of use and disappears as soon as the use stops.
        lia.getMainHandItem().use(level, lia, HAND);
        host.tick(20);
        assertTrue(frame().contains("Volviendo a casa..."));
        lia.stopUsingItem();
        assertFalse(frame().contains("Volviendo a casa..."));
    }

    @Test
    void nameTagShowsTheTeamTagInTheTeamColourAndTheHearts() {
        ServerPlayer tom = host.join("Tom");
        tom.teleportTo(level, 4.5, 64, 0.5, 0, 0);
        host.console("team create Rojos ROJ FF8800 1");
        host.console("team join Tom Rojos");
        // Broken hearts are set before lives. With 2 lives and 1 broken, the tag shows full, full,
        // broken, empty, empty.
        host.console("lives broken set Tom 1");
        host.console("lives set Tom 2");
        MultiBufferSource.BufferSource tag = mc.renderNameTag(tom);
        assertEquals(1, tag.texts.size());
        Component name = tag.texts.get(0);
        // The name text carries the team tag in brackets and takes the team colour 0xFF8800.
        assertEquals("[ROJ] Tom", name.getString());
        assertEquals(0xFF8800, name.getStyle().getColor().getValue());
        String heart = "text:extremosinnombre:textures/gui/heart_";
        assertEquals(List.of("full", "full", "broken", "empty", "empty"), tag.drawn.stream()
                .filter(s -> s.startsWith(heart)).map(s -> s.substring(heart.length(), s.length() - 4)).toList());
    }

    @Test
    void nameTagWithoutTeamTakesTheDangerColourAndOwnTagIsHiddenInFirstPerson() {
        ServerPlayer tom = host.join("Tom");
        tom.teleportTo(level, 4.5, 64, 0.5, 0, 0);
        // Without a team, danger level 3 colours the name 0xFF5555 and adds the level3 icon.
        host.console("danger level Tom 3");
        MultiBufferSource.BufferSource tag = mc.renderNameTag(tom);
        assertEquals("Tom", tag.texts.get(0).getString());
        assertEquals(0xFF5555, tag.texts.get(0).getStyle().getColor().getValue());
        assertTrue(tag.drawn.contains("text:extremosinnombre:textures/gui/level3.png"));
        // Rendering Lia's own tag draws no text.
        assertTrue(mc.renderNameTag(lia).texts.isEmpty());
    }

    @Test
    void gKeyOpensAndClosesTheDangerManualButNotOverAnotherScreen() {
        host.console("danger level Lia 2");
        host.console("danger time Lia set 600");
        // The key toggles the manual: one press opens it and a second press closes it. A press
        // while another screen is open leaves that screen in place.
        ClientSetup.OPEN_DANGER_INFO.press();
        host.tick(1);
        assertInstanceOf(DangerManualScreen.class, mc.screen);
        List<String> manual = frame();
        assertTrue(manual.stream().anyMatch(s -> s.startsWith("Nivel actual: 2   Tiempo restante: ")));
        // The manual draws no in-world menu backdrop.
        assertFalse(manual.contains(MENU_BACKGROUND));
        ClientSetup.OPEN_DANGER_INFO.press();
        host.tick(1);
        assertNull(mc.screen);
        mc.setScreen(new PozoScreen());
        ClientSetup.OPEN_DANGER_INFO.press();
        host.tick(1);
        assertInstanceOf(PozoScreen.class, mc.screen);
    }

    @Test
    void keypadTakesFourDigitsBeforeConfirmarSendsTheCode() {
        level.setBlock(CHEST, Blocks.CHEST.defaultBlockState(), 3);
        lia.setItemInHand(HAND, new ItemStack(EvveTo.LLAVE_DE_COFRE.get()));
        rightClick(CHEST);
        assertInstanceOf(ChestKeypadScreen.class, mc.screen);
        // Three digits show as 1 2 9 _ with Confirmar inactive. After <- removes the 9, pressing
        // 3, 4 and 5 fills only the four places, so the 5 is dropped and the saved code is 1234.
        for (String digit : List.of("1", "2", "9")) click(digit);
        assertTrue(frame().contains("1 2 9 _"));
        assertFalse(widget("Confirmar").active);
        click("<-");
        for (String digit : List.of("3", "4", "5")) click(digit);
        assertTrue(frame().contains("1 2 3 4"));
        click("Confirmar");
        assertNull(mc.screen);
        assertEquals(1234, ChestLocksSavedData.get(level).getCode(level.dimension(), CHEST));
        assertTrue(ChestLockClientData.isLocked(CHEST));
    }

    @Test
    void lockedChestScreenShowsTheKeySlotAndShiftTakingTheKeyUnlocks() {
        level.setBlock(CHEST, Blocks.CHEST.defaultBlockState(), 3);
        // The chest is locked with 1234 directly in saved data and Lia holds no key. The
        // right-click brings up the keypad, and entering the right code opens the locked-chest
        // view.
        ChestLocksSavedData.get(level).lock(level.dimension(), CHEST, 1234);
        rightClick(CHEST);
        for (String digit : List.of("1", "2", "3", "4")) click(digit);
        click("Confirmar");
        assertInstanceOf(LockedChestScreen.class, mc.screen);
        List<String> d = frame();
        assertTrue(d.containsAll(List.of("Llave", "item:extremosinnombre:llave_de_cofre")), d::toString);
        // A quick-move click on slot 63 unlocks the chest, closes the screen and leaves exactly
        // one key in Lia's inventory.
        lia.containerMenu.clicked(63, 0, ClickType.QUICK_MOVE, lia);
        host.tick(1);
        assertNull(mc.screen);
        assertFalse(ChestLocksSavedData.get(level).isLocked(level.dimension(), CHEST));
        assertEquals(1, count(EvveTo.LLAVE_DE_COFRE.get()));
    }

    @Test
    void lockedChestRendererUsesTheLockedTexturesForLockedChestsOnly() {
        BlockPos left = new BlockPos(5, 64, 0), right = new BlockPos(6, 64, 0);
        level.setBlock(CHEST, Blocks.CHEST.defaultBlockState(), 3);
        level.setBlock(left, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, ChestType.LEFT), 3);
        level.setBlock(right, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, ChestType.RIGHT), 3);
        // Only the left half of the double chest is locked, with code 1, and the lock state is
        // broadcast before rendering.
        ChestLocksSavedData.get(level).lock(level.dimension(), left, 1);
        EvveTo.broadcastChestLocks(host.server(), level.dimension());
        @SuppressWarnings("unchecked")
        BlockEntityRenderer<BlockEntity> renderer = ((BlockEntityRendererProvider<BlockEntity>) EntityRenderersEvent.BLOCK_ENTITY_RENDERERS
                .get(BlockEntityType.CHEST)).create(new BlockEntityRendererProvider.Context());
        List<String> drawn = new ArrayList<>();
        for (BlockPos pos : List.of(CHEST, left, right)) {
            MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
            renderer.render(level.getBlockEntity(pos), 0, null, buffers, 0, 0);
            drawn.addAll(buffers.drawn);
        }
        // The single chest and the right half keep vanilla textures. Only the locked left half
        // switches to the mod's locked texture.
        assertEquals(List.of("entity_cutout:minecraft:entity/chest/normal", "entity_cutout:extremosinnombre:entity/chest/cofre_cerrado_left",
                "entity_cutout:minecraft:entity/chest/normal_right"), drawn);
    }

    @Test
    void pozoScreenButtonsDepositAndWithdrawAndTheBalanceComesBack() {
        PozoVillagerEntity pozo = EvveTo.POZO_VILLAGER.get().create(level);
        pozo.setPos(2, 64, 2);
        level.addFreshEntity(pozo);
        lia.getInventory().add(new ItemStack(EvveTo.MINECOIN.get(), 10));
        // Interacting with the villager opens the screen showing a balance of 0 and no menu
        // backdrop.
        lia.interactOn(pozo, HAND);
        assertInstanceOf(PozoScreen.class, mc.screen);
        List<String> pozoFrame = frame();
        assertTrue(pozoFrame.contains("Saldo: 0"));
        assertFalse(pozoFrame.contains(MENU_BACKGROUND));
        // Depositing 4 of 10 coins leaves 4 saved and 6 carried. A withdrawal of 9 then returns
        // only the 4 saved, ending with 0 saved and 10 carried.
        click("Depositar");
        type("Cantidad", "4");
        click("Guardar");
        assertEquals(4, (int) lia.getData(EvveTo.COINS));
        assertEquals(6, count(EvveTo.MINECOIN.get()));
        assertTrue(frame().contains("Saldo: 4"));
        click("Retirar");
        type("Cantidad", "9");
        click("Extraer");
        assertEquals(0, (int) lia.getData(EvveTo.COINS));
        assertEquals(10, count(EvveTo.MINECOIN.get()));
        assertTrue(frame().contains("Saldo: 0"));
    }

    @Test
    void questScreenShowsSyncedQuestsAndTheFormSubmitsANewOne() {
        // Console commands create a kill quest for 3 zombies, which the screen lists with progress
        // 0 / 3.
        host.console("quest create 1 optional q1 Matar zombies");
        host.console("quest objective kill q1 minecraft:zombie 3");
        mc.setScreen(new QuestScreen());
        assertTrue(frame().containsAll(List.of("Matar zombies", "0 / 3")));
        click("Editar");
        click("+ Nueva mision");
        assertInstanceOf(QuestFormScreen.class, mc.screen);
        type("id", "q2");
        type("titulo", "Minar piedra");
        // One click on the objective button moves it away from none, and the saved quest shows the
        // result is MINE with a count of 5.
        click("Objetivo: Ninguno (solo Final)");
        type("objetivo", "minecraft:stone");
        type("cantidad", "5");
        click("Guardar");
        assertNull(mc.screen);
        // Saving closes the form, confirms in chat, stores the quest and reaches the client list.
        // A reopened screen then shows 0 / 5.
        assertTrue(said(lia, "Mision q2 guardada."));
        QuestSavedData.Quest quest = QuestSavedData.get(level).getQuest("q2");
        assertEquals(QuestSavedData.ObjectiveType.MINE, quest.objectiveType);
        assertEquals(5, quest.objectiveCount);
        assertTrue(QuestClientData.quests.stream().anyMatch(q -> q.id().equals("q2")));
        mc.setScreen(new QuestScreen());
        assertTrue(frame().containsAll(List.of("Minar piedra", "0 / 5")));
    }

    @Test
    void lootboxScreenSavesTheTypedDay() {
        BlockPos box = new BlockPos(2, 64, 2);
        level.setBlock(box, EvveTo.LOOTBOX_BLOCK.get().defaultBlockState(), 3);
        // Sneaking while using the block without an item opens the day editor.
        lia.setShiftKeyDown(true);
        level.getBlockState(box).useWithoutItem(level, lia, new BlockHitResult(Vec3.atCenterOf(box), Direction.UP, box, false));
        assertInstanceOf(LootboxScreen.class, mc.screen);
        assertTrue(frame().contains("Dia:"));
        type("dia", "3");
        click("Guardar dia");
        // The typed day 3 is stored for that block position and confirmed in chat.
        assertEquals(3, LootboxSavedData.get(level).get(box).day);
        assertTrue(said(lia, "Dia asignado: 3"));
    }

    @Test
    void protectionScreenButtonsActivateAddAndRemoveMembers() {
        ServerPlayer tom = host.join("Tom");
        BlockPos ground = new BlockPos(3, 63, 3);
        level.setBlock(ground, Blocks.STONE.defaultBlockState(), 3);
        lia.setItemInHand(HAND, new ItemStack(EvveTo.SPAWN_DE_PROTECCION.get()));
        // The protection item is used on top of the stone, and the zone entity is then looked up
        // within two blocks of it.
        lia.getMainHandItem().useOn(new UseOnContext(lia, HAND, new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false)));
        ProteccionEntity zone = level.getEntitiesOfClass(ProteccionEntity.class, new AABB(ground).inflate(2)).get(0);
        lia.interactOn(zone, HAND);
        assertInstanceOf(ProteccionScreen.class, mc.screen);
        assertTrue(frame().containsAll(List.of("Tiempo: Inactiva", "Lia")));
        // Two coins in slot 0 produce the 2-minute activation message.
        putInSlot(lia.containerMenu, 0, new ItemStack(EvveTo.MINECOIN.get(), 2), lia);
        click("Activar");
        assertTrue(said(lia, "Protección activada/extendida 2 minuto(s)."));
        type("Jugador", "Tom");
        click("Añadir");
        assertTrue(said(lia, "Tom fue agregado como integrante."));
        // Once added, Tom may break blocks in the zone.
        assertFalse(zone.isBreakBlocked(ground, tom));
        lia.interactOn(zone, HAND);
        List<String> d = frame();
        // The timer may read 2:00 or 1:5x, allowing for ticks that pass after activation.
        assertTrue(d.contains("Tom") && d.stream().anyMatch(t -> t.matches("Tiempo: (2:00|1:5\\d)")), d::toString);
        List<AbstractWidget> removers = mc.screen.children().stream().filter(w -> w.getMessage().getString().equals("X")).toList();
        // The test takes the last X button as Tom's, since he was added after Lia. Removing him
        // blocks his breaking again.
        click(removers.get(removers.size() - 1));
        assertTrue(said(lia, "Integrante eliminado."));
        assertTrue(zone.isBreakBlocked(ground, tom));
    }

    @Test
    void sacoExtremoScreenShowsWhatTheBagKeeps() {
        ItemStack saco = new ItemStack(EvveTo.SACO_EXTREMO.get());
        lia.setItemInHand(HAND, saco);
        saco.use(level, lia, HAND);
        assertInstanceOf(SacoExtremoScreen.class, mc.screen);
        assertFalse(frame().contains("item:minecraft:diamond"));
        // A diamond put in the bag's first slot still shows after closing and reopening, so the
        // bag keeps its contents.
        putInSlot(lia.containerMenu, 0, new ItemStack(Items.DIAMOND, 2), lia);
        mc.screen.onClose();
        assertNull(mc.screen);
        saco.use(level, lia, HAND);
        assertTrue(frame().contains("item:minecraft:diamond"));
    }

    @Test
    void creativeTabListsTheModsItems() {
        // The tab's icon is the minecoin, and its nine items must appear in exactly this order.
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "extremo_tab"));
        assertTrue(tab.getIconItem().is(EvveTo.MINECOIN.get()));
        assertEquals(List.of("elixir_de_la_redencion", "minecoin", "pozo_villager_spawn_egg", "spawn_de_proteccion", "saco_extremo",
                        "llave_de_cofre", "fruto_de_hogar", "llave_de_lootbox", "lootbox"),
                tab.getDisplayItems().stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).getPath()).toList());
    }
}
