/*
 * Draws the quest panel from the shared client state in QuestClientData (the current day and the
 * quest list) and never changes that state itself. render lays out one card per quest inside a
 * scrolling, clipped list. Each frame it also refreshes rowHitboxes and maxScroll, which
 * mouseClicked and mouseScrolled then read, so clicks and scrolling always act on the last drawn
 * frame. Edit mode adds buttons that open QuestFormScreen or send a SetQuestDayPayload to the
 * server. Clicking a card in edit mode opens the form prefilled with that quest.
 */
package com.evveto.client;

import com.evveto.EvveTo;
import com.evveto.network.SetQuestDayPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Panel de misiones, dibujado a mano con GuiGraphics.
 */
public class QuestScreen extends Screen {

    private static final int COLOR_TEXT = 0xFFF2F2F2;
    private static final int COLOR_MUTED = 0xFF9A9AA5;
    private static final int COLOR_BORDER = 0xFFE9C716;

    private static final int COLOR_OPTIONAL = 0xFF5FE080;
    private static final int COLOR_MANDATORY = 0xFFEE5D5D;
    private static final int COLOR_FINAL = 0xFFC98CFF;

    /**
     * Lower bound for every card's height; rowHeight never returns less, so short quests still fit
     * the 28-pixel icon box with margin.
     */
    private static final int CARD_MIN_H = 46;
    private static final int CARD_GAP = 8;
    /**
     * Side of the square icon box; drawQuestCard draws the 16-pixel item 6 pixels in from its
     * corner, which centres it (6 + 16 + 6 = 28).
     */
    private static final int ICON_BOX = 28;
    /** Ancho fijo (derecha) reservado para la recompensa de cada card. */
    private static final int REWARD_COL_W = 54;

    /**
     * Pixels the list is shifted upwards; only mouseScrolled changes it, always within
     * 0..maxScroll.
     */
    private int scrollOffset = 0;
    /**
     * Recomputed on every render call that has quests, so it stays 0 until the first frame is
     * drawn and scrolling does nothing before then.
     */
    private int maxScroll = 0;
    /**
     * A field rather than a local so that rebuildQuestWidgets, also run from init when the screen
     * is resized, keeps the current mode.
     */
    private boolean editMode = false;

    /** [x0, y0, x1, y1, quest] por card visible, para hit-testing en modo edicion. */
    private final List<Object[]> rowHitboxes = new ArrayList<>();

    public QuestScreen() {
        super(Component.literal("Misiones"));
    }

    @Override
    protected void init() {
        rebuildQuestWidgets();
    }

    /**
     * Reconstruye los botones (Editar / Nueva mision / < Dia / Dia >) segun el
     * modo de edicion. Se llama en init() y tambien al cambiar de modo.
     */
    private void rebuildQuestWidgets() {
        // Without this, each mode toggle would add a second set of buttons on top of the old ones.
        clearWidgets();

        // This geometry is repeated in render and must stay identical there. For a 480x300 screen:
        // panelW 440, panelH 260, x 20, y 20.
        int panelW = Math.min(560, width - 40);
        int panelH = Math.min(420, height - 40);
        int x = (width - panelW) / 2;
        int y = (height - panelH) / 2;

        // The button bar sits just above the panel; with y 20, y - 22 is -2, so it is clamped to 2
        // to stay on screen.
        int barY = Math.max(2, y - 22);
        // Boton de modo: visible siempre
        addRenderableWidget(Button.builder(Component.literal(editMode ? "Salir de edicion" : "Editar"),
                b -> {
                    // The list is rebuilt straight away, so the label switches between Editar and
                    // Salir de edicion and the edit buttons appear or vanish on the same click.
                    editMode = !editMode;
                    rebuildQuestWidgets();
                }).bounds(x + panelW - 90, barY, 90, 18).build());

        if (editMode) {
            // Passing null opens the form in create mode, with an editable id and default values.
            addRenderableWidget(Button.builder(Component.literal("+ Nueva mision"),
                    b -> minecraft.setScreen(new QuestFormScreen(null)))
                    .bounds(x, barY, 110, 18).build());
            addRenderableWidget(Button.builder(Component.literal("< Dia"), b -> changeDay(-1))
                    .bounds(x + 116, barY, 44, 18).build());
            addRenderableWidget(Button.builder(Component.literal("Dia >"), b -> changeDay(1))
                    .bounds(x + 164, barY, 44, 18).build());
        }
    }

    /** Envia al servidor el nuevo dia (minimo 1). */
    private void changeDay(int delta) {
        // Starts from the day the client last received. The displayed day only changes once
        // QuestClientData.currentDay is updated, and repeated clicks before that send the same
        // value. From day 1, a -1 step still sends 1.
        int newDay = Math.max(1, QuestClientData.currentDay + delta);
        PacketDistributor.sendToServer(new SetQuestDayPayload(newDay));
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fill(0, 0, width, height, 0xD0000000);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background and all widgets first, so the panel fills below are
        // painted over anything that overlaps them. This is why the buttons sit in the bar above
        // the panel.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        int panelW = Math.min(560, width - 40);
        int panelH = Math.min(420, height - 40);
        int x = (width - panelW) / 2;
        int y = (height - panelH) / 2;

        // A translucent shadow offset downwards, drawn before the panel body so the body covers
        // all of it except the bottom edge and sides.
        guiGraphics.fill(x - 2, y + 4, x + panelW + 2, y + panelH + 6, 0x60000000);
        guiGraphics.fill(x, y, x + panelW, y + panelH, 0xF017171C);
        guiGraphics.fill(x, y, x + panelW, y + 26, 0x1AFFFFFF);
        guiGraphics.fill(x, y, x + panelW, y + 1, COLOR_BORDER);
        guiGraphics.fill(x, y + panelH - 1, x + panelW, y + panelH, 0xFF3A3A44);
        guiGraphics.fill(x, y, x + 1, y + panelH, 0xFF3A3A44);
        guiGraphics.fill(x + panelW - 1, y, x + panelW, y + panelH, 0xFF3A3A44);

        guiGraphics.drawString(font, "§6§lMisiones", x + 14, y + 9, COLOR_TEXT, false);
        String dayTag = "Dia " + QuestClientData.currentDay;
        guiGraphics.drawString(font, dayTag, x + panelW - font.width(dayTag) - 14, y + 10, COLOR_BORDER, false);

        int listX = x + 12;
        int listY = y + 32;
        int listW = panelW - 24;
        int listH = panelH - 42;

        // Cleared on every frame and refilled only for visible cards in edit mode; with no quests
        // it stays empty and clicks on the list do nothing.
        rowHitboxes.clear();

        List<QuestClientData.QuestInfo> quests = QuestClientData.quests;
        if (quests.isEmpty()) {
            guiGraphics.drawString(font, "No hay misiones para hoy.", listX, listY, COLOR_MUTED, false);
            // The return comes before enableScissor, so no scissor is left open when the list is
            // empty.
            return;
        }

        // Clips cards that are scrolled partly out of view to the panel interior, just inside its
        // 1-pixel side borders.
        guiGraphics.enableScissor(x + 2, listY, x + panelW - 2, y + panelH - 2);
        // The first card starts scrollOffset pixels above the list top; later cards follow it by
        // height plus CARD_GAP.
        int rowY = listY - scrollOffset;

        // Texto del card ocupa el ancho restante tras icono y la columna de recompensa (derecha).
        int textW = listW - (ICON_BOX + 12) - REWARD_COL_W - 8;
        // textW leaves room for the icon box, its margins and the reward column. With panelW 560,
        // listW is 536 and textW is 536 - 40 - 54 - 8 = 434.
        for (QuestClientData.QuestInfo quest : quests) {
            int rowH = rowHeight(font, quest, textW);
            // Only cards that overlap the visible band are drawn or made clickable. rowY still
            // advances for every quest, so maxScroll accounts for the whole list.
            if (rowY + rowH > listY && rowY < listY + listH) {
                drawQuestCard(guiGraphics, font, listX, rowY, listW, quest, textW, mouseX, mouseY);
                if (editMode) {
                    // The slot order x0, y0, x1, y1, quest must match the casts in mouseClicked.
                    // The box is the part of the card inside the list, as for the hover below.
                    rowHitboxes.add(new Object[]{listX, Math.max(rowY, listY), listX + listW, Math.min(rowY + rowH, listY + listH), quest});
                    // The bounds are inclusive, like the hitbox test in mouseClicked, so the
                    // highlight and the click area match.
                    boolean hovered = mouseX >= listX && mouseX <= listX + listW
                            && mouseY >= rowY && mouseY <= rowY + rowH
                            && mouseY >= listY && mouseY <= listY + listH;
                    if (hovered) {
                        guiGraphics.fill(listX, rowY, listX + listW, rowY + rowH, 0x2AFFFFFF);
                        String hint = "Clic para editar";
                        guiGraphics.drawString(font, hint, listX + listW - font.width(hint) - 6,
                                rowY + rowH - 10, COLOR_BORDER, false);
                    }
                }
            }
            rowY += rowH + CARD_GAP;
        }
        // The last card's bottom may scroll up to the list's bottom edge, no further.
        maxScroll = Math.max(0, rowY - CARD_GAP + scrollOffset - (listY + listH));
        // With scrollOffset 0, listY 52, listH 378 and ten 46-pixel cards, rowY ends at 52 + 540 =
        // 592, so maxScroll becomes 592 - 8 - 430 = 154.
        guiGraphics.disableScissor();
    }

    /** Alto de un card: ajusta segun descripcion y barrita de progreso. */
    private int rowHeight(Font font, QuestClientData.QuestInfo quest, int textW) {
        // Must mirror drawQuestCard's layout: 16 pixels for the title row, 10 per wrapped
        // description line and 12 for the progress bar, plus 10 of padding. Two lines with an
        // objective give 16 + 20 + 12 + 10 = 58; one line and no objective gives 36, raised to 46.
        List<FormattedCharSequence> lines = font.split(Component.literal(quest.description()), textW);
        int base = 16 + lines.size() * 10;
        if (quest.objectiveType() != QuestClientData.ObjectiveType.NONE) base += 12;
        return Math.max(CARD_MIN_H, base + 10);
    }

    private void drawQuestCard(GuiGraphics guiGraphics, Font font, int x, int y, int w,
                               QuestClientData.QuestInfo quest, int textW, int mouseX, int mouseY) {
        // Recomputed with the same textW as in render so the card fills exactly the slot the list
        // reserved for it.
        int rowH = rowHeight(font, quest, textW);
        int typeColor = switch (quest.type()) {
            case OPTIONAL -> COLOR_OPTIONAL;
            case MANDATORY -> COLOR_MANDATORY;
            case FINAL -> COLOR_FINAL;
        };

        // Completed takes precedence over expired when choosing the tint.
        int bg = quest.completed() ? 0xE01D3324 : quest.expired() ? 0xE0331D1D : 0xE0222229;
        guiGraphics.fill(x, y, x + w, y + rowH, 0xFF0A0A0D);
        guiGraphics.fill(x + 1, y + 1, x + w - 1, y + rowH - 1, bg);
        guiGraphics.fill(x + 1, y + 1, x + 4, y + rowH - 1, typeColor);

        // Caja de icono (fondo oscuro con borde tenue)
        int iconBoxX = x + 8;
        // Vertically centred; a 58-pixel card puts the box (58 - 28) / 2 = 15 pixels below its
        // top.
        int iconBoxY = y + (rowH - ICON_BOX) / 2;
        guiGraphics.fill(iconBoxX, iconBoxY, iconBoxX + ICON_BOX, iconBoxY + ICON_BOX, 0xFF0F0F13);
        guiGraphics.fill(iconBoxX + 1, iconBoxY + 1, iconBoxX + ICON_BOX - 1, iconBoxY + ICON_BOX - 1, 0xFF34343C);
        drawIcon(guiGraphics, quest, iconBoxX + 6, iconBoxY + 6);

        int textX = iconBoxX + ICON_BOX + 10;
        String typeLabel = switch (quest.type()) {
            case OPTIONAL -> "OPCIONAL";
            case MANDATORY -> "OBLIGATORIA";
            case FINAL -> "FINAL";
        };
        guiGraphics.drawString(font, quest.title(), textX, y + 6, COLOR_TEXT, false);

        int badgeW = font.width(typeLabel) + 6;
        // The badge is right-aligned against the reward column, not the card edge, so the two
        // never overlap.
        int badgeX = x + w - badgeW - 6 - REWARD_COL_W;
        // Keeps the type colour's RGB and replaces its alpha with a faint one, giving a tinted
        // backdrop behind the label.
        guiGraphics.fill(badgeX, y + 5, badgeX + badgeW, y + 14, (typeColor & 0x00FFFFFF) | 0x33000000);
        guiGraphics.drawString(font, typeLabel, badgeX + 3, y + 6, typeColor, false);

        int lineY = y + 17;
        for (FormattedCharSequence line : font.split(Component.literal(quest.description()), textW)) {
            guiGraphics.drawString(font, line, textX, lineY, COLOR_MUTED, false);
            lineY += 10;
        }

        if (quest.objectiveType() != QuestClientData.ObjectiveType.NONE) {
            int barW = textW;
            int barX = textX;
            int barY = lineY + 3;
            // A non-positive target gives an empty bar instead of dividing by zero, and overshoot
            // is capped at full. With barW 434 and progress 3 of 10, fillW is round(130.2) = 130.
            float pct = quest.objectiveCount() <= 0 ? 0f : Math.min(1f, (float) quest.progress() / quest.objectiveCount());
            guiGraphics.fill(barX - 1, barY - 1, barX + barW + 1, barY + 8, 0xFF0F0F13);
            guiGraphics.fill(barX, barY, barX + barW, barY + 7, 0xFF35353D);
            int fillW = Math.round(barW * pct);
            if (fillW > 0) guiGraphics.fill(barX, barY, barX + fillW, barY + 7, typeColor);
            // The label is capped as well, so progress 7 on a target of 5 reads "5 / 5".
            String progressText = Math.min(quest.progress(), quest.objectiveCount()) + " / " + quest.objectiveCount();
            guiGraphics.drawString(font, progressText, barX + barW / 2 - font.width(progressText) / 2,
                    barY - 1, COLOR_TEXT, false);
            // Moves the status line below the bar; without an objective it follows the last
            // description line directly.
            lineY = barY + 9;
        }

        String status = "";
        int statusColor = COLOR_MUTED;
        if (quest.completed()) {
            status = "✓ Completada";
            statusColor = 0xFF5FE080;
        } else if (quest.expired()) {
            status = "✗ Expirada";
            statusColor = 0xFFEE5D5D;
        } else if (quest.type() == QuestClientData.Type.FINAL) {
            status = "¡Dale dano al boss antes de que muera!";
            statusColor = 0xFFC98CFF;
        }
        // The status is drawn only if a 9-pixel text line still fits above the card bottom. On a
        // 46-pixel card with one description line and no objective, lineY is y + 27, well within y
        // + 37.
        if (!status.isEmpty() && lineY <= y + rowH - 9) {
            guiGraphics.drawString(font, status, textX, lineY, statusColor, false);
        }

        // Recompensa: columna a la derecha del card con ancho fijo.
        drawReward(guiGraphics, font, x + w - REWARD_COL_W, y, REWARD_COL_W, rowH, quest);
    }

    /**
     * Muestra la recompensa de la mision en la columna derecha del card:
     * - FINAL: una llave de lootbox (x1).
     * - OPCIONAL: minecoins con su cantidad debajo.
     * - OBLIGATORIA: sin recompensa (no se dibuja nada).
     */
    private void drawReward(GuiGraphics guiGraphics, Font font, int x, int y, int w, int rowH,
                            QuestClientData.QuestInfo quest) {
        ItemStack rewardIcon;
        String amountText;
        switch (quest.type()) {
            case OPTIONAL -> {
                // An optional quest with zero or negative coins leaves the reward column empty.
                if (quest.rewardCoins() <= 0) return; // sin recompensa configurada
                rewardIcon = new ItemStack(EvveTo.MINECOIN.get());
                amountText = "+" + quest.rewardCoins();
            }
            case FINAL -> {
                rewardIcon = new ItemStack(EvveTo.LLAVE_DE_LOOTBOX.get());
                amountText = "x1";
            }
            default -> {
                return; // OBLIGATORIA: sin recompensa
            }
        }

        int iconSize = 16;
        int blockH = iconSize + 10; // icono + linea de texto
        // Centres the icon and its amount line, 26 pixels in total, vertically in the card.
        int blockY = y + (rowH - blockH) / 2;
        int centerX = x + w / 2;

        guiGraphics.renderItem(rewardIcon, centerX - iconSize / 2, blockY);
        guiGraphics.drawString(font, amountText, centerX - font.width(amountText) / 2,
                blockY + iconSize + 1, 0xFFF6D96B, false);
    }

    /** Icono segun objetivo; por defecto NETHER_STAR = Final, reloj = Obligatoria, PAPER = Opcional. */
    private void drawIcon(GuiGraphics guiGraphics, QuestClientData.QuestInfo quest, int x, int y) {
        ItemStack icon = resolveIcon(quest);
        guiGraphics.renderItem(icon, x, y);
    }

    private ItemStack resolveIcon(QuestClientData.QuestInfo quest) {
        // Final quests always show the star, whatever their objective is.
        if (quest.type() == QuestClientData.Type.FINAL) {
            return new ItemStack(Items.NETHER_STAR);
        }

        if (quest.objectiveType() == QuestClientData.ObjectiveType.MINE) {
            try {
                // A malformed id makes parse throw. The catch then drops to the type-based
                // fallback at the end of the method.
                ResourceLocation id = ResourceLocation.parse(quest.objectiveTarget());
                Block block = BuiltInRegistries.BLOCK.get(id);
                // Air is excluded so that an unresolved block does not produce an empty icon.
                if (block != null && block != Blocks.AIR) {
                    return new ItemStack(block);
                }
            } catch (Exception ignored) {
            }
        } else if (quest.objectiveType() == QuestClientData.ObjectiveType.KILL) {
            try {
                ResourceLocation id = ResourceLocation.parse(quest.objectiveTarget());
                // An unknown id would give the registry's default type (pig), so it keeps the sword.
                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.containsKey(id) ? BuiltInRegistries.ENTITY_TYPE.get(id) : null;
                SpawnEggItem egg = SpawnEggItem.byId(type);
                if (egg != null) {
                    return new ItemStack(egg);
                }
            } catch (Exception ignored) {
            }
            // Kill objectives never reach the clock or paper fallback; any failure, or a mob with
            // no spawn egg, ends here.
            return new ItemStack(Items.IRON_SWORD);
        } else if (quest.objectiveType() == QuestClientData.ObjectiveType.CRAFT
                || quest.objectiveType() == QuestClientData.ObjectiveType.HAVE) {
            try {
                ResourceLocation id = ResourceLocation.parse(quest.objectiveTarget());
                Item item = BuiltInRegistries.ITEM.get(id);
                if (item != null && item != Items.AIR) {
                    return new ItemStack(item);
                }
            } catch (Exception ignored) {
            }
        }

        // Used by mine, craft and have objectives that did not resolve, and by quests with no
        // objective.
        return quest.type() == QuestClientData.Type.MANDATORY
                ? new ItemStack(Items.CLOCK)
                : new ItemStack(Items.PAPER);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Widgets get the click first, so a button over a card takes precedence over opening the
        // form.
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        if (editMode) {
            // These are the boxes from the last frame. The first box containing the point opens
            // the form for its quest in edit mode.
            for (Object[] hitbox : rowHitboxes) {
                int x0 = (int) hitbox[0], y0 = (int) hitbox[1], x1 = (int) hitbox[2], y1 = (int) hitbox[3];
                if (mouseX >= x0 && mouseX <= x1 && mouseY >= y0 && mouseY <= y1) {
                    QuestClientData.QuestInfo quest = (QuestClientData.QuestInfo) hitbox[4];
                    minecraft.setScreen(new QuestFormScreen(quest));
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each wheel notch (scrollY of 1) moves the list by 12 pixels. The offset is kept between
        // zero and the bound render worked out for the last frame.
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) (scrollY * 12)));
        // The scroll is always consumed, even when the offset is already at a bound.
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player world running while this panel is open.
        return false;
    }
}
