/*
 * Runs a coin-well screen in three modes: main, deposit and withdraw. Each mode change sets the
 * state field and calls init again, which clears the widgets and rebuilds the ones for the current
 * mode. render draws the panel, the balance from ClientState.clientCoins and a hint for the mode,
 * then the widgets. performAction limits the typed amount to the coins in the player's inventory
 * for a deposit, or to the client-side balance for a withdrawal. It sends the matching payload,
 * plays a sound if a payload went out, and returns to the main mode.
 */
package com.evveto.client;

import com.evveto.EvveTo;
import com.evveto.network.DepositCoinsPayload;
import com.evveto.network.WithdrawCoinsPayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

public class PozoScreen extends Screen {

    private enum State {
        MAIN,
        DEPOSIT,
        WITHDRAW
    }

    /**
     * Kept outside init, so any rebuild reproduces the current mode's widgets.
     */
    private State state = State.MAIN;

    private static final ResourceLocation PANEL_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/rounded_box.png");

    private static final ResourceLocation MINECOIN_ICON =
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/item/minecoin.png");

    private Button depositBtn;
    private Button withdrawBtn;
    private Button backBtn;
    private Button actionBtn;
    private EditBox amountInput;

    public PozoScreen() {
        super(Component.literal("Pozo de Monedas"));
    }

    @Override
    protected void init() {
        // The panel geometry is repeated in render; both copies must match so the buttons sit
        // inside the drawn panel.
        int panelW = 220;
        int panelH = 140;
        int px = (this.width - panelW) / 2;
        int py = (this.height - panelH) / 2;

        // Required because init runs again on every mode change; without it the previous mode's
        // buttons would stay on screen.
        this.clearWidgets();

        if (state == State.MAIN) {
            depositBtn = Button.builder(Component.literal("Depositar"), b -> {
                this.state = State.DEPOSIT;
                this.init();
            }).bounds(px + 20, py + 50, 180, 20).build();

            withdrawBtn = Button.builder(Component.literal("Retirar"), b -> {
                this.state = State.WITHDRAW;
                this.init();
            }).bounds(px + 20, py + 80, 180, 20).build();

            addRenderableWidget(depositBtn);
            addRenderableWidget(withdrawBtn);
        } else {
            amountInput = new EditBox(this.font, px + 20, py + 65, 180, 20,
                    Component.literal("Cantidad"));
            // Only digits or empty text get through, and with at most five digits the largest
            // value is 99999, so the parse in performAction always fits in an int.
            amountInput.setFilter(s -> s.isEmpty() || s.matches("\\d+"));
            amountInput.setMaxLength(5);
            addRenderableWidget(amountInput);

            String actionText = state == State.DEPOSIT ? "Guardar" : "Extraer";
            actionBtn = Button.builder(Component.literal(actionText), b -> performAction())
                    .bounds(px + 20, py + 95, 85, 20).build();

            backBtn = Button.builder(Component.literal("Volver"), b -> {
                this.state = State.MAIN;
                this.init();
            }).bounds(px + 115, py + 95, 85, 20).build();

            addRenderableWidget(actionBtn);
            addRenderableWidget(backBtn);
        }
    }

    private void performAction() {
        String text = amountInput.getValue();
        if (text.isEmpty()) return;
        int val = Integer.parseInt(text);
        // Leading zeros such as "000" parse to 0 and are rejected here.
        if (val <= 0) return;

        boolean sent = false;
        if (state == State.DEPOSIT) {
            int invCoins = getInventoryCoins();
            // For example, typing 50 with 12 coins in the inventory deposits 12; with no coins,
            // val becomes 0 and nothing is sent.
            if (val > invCoins) val = invCoins;
            if (val > 0) {
                PacketDistributor.sendToServer(new DepositCoinsPayload(val));
                sent = true;
            }
        } else if (state == State.WITHDRAW) {
            int wellCoins = ClientState.clientCoins;
            // Same clamp against the displayed balance: requesting 100 with a balance of 30 sends
            // 30.
            if (val > wellCoins) val = wellCoins;
            if (val > 0) {
                PacketDistributor.sendToServer(new WithdrawCoinsPayload(val));
                sent = true;
            }
        }
        // The sound plays only when a payload was sent, and only if a local player exists.
        if (sent && minecraft != null && minecraft.player != null) {
            minecraft.player.playSound(com.evveto.EvveTo.MONEY_SOUND.get(), 1.0F, 1.0F);
        }
        // The screen returns to the main mode even when nothing was sent, for example on a deposit
        // with an empty inventory.
        state = State.MAIN;
        this.init();
    }

    /** Suma todas las minecoin del inventario del jugador. */
    private int getInventoryCoins() {
        if (minecraft.player == null) return 0;
        Inventory inv = minecraft.player.getInventory();
        int count = 0;
        // Every slot the inventory container reports is scanned, and the stack counts of all
        // minecoin stacks are summed.
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.is(com.evveto.EvveTo.MINECOIN.get())) {
                count += stack.getCount();
            }
        }
        return count;
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // El fondo lo pinta render; el de super.render desenfocaria y oscureceria el panel.
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Fondo oscurecido
        guiGraphics.fill(0, 0, this.width, this.height, 0x80000000);

        int panelW = 220;
        int panelH = 140;
        int px = (this.width - panelW) / 2;
        int py = (this.height - panelH) / 2;

        // Panel principal con borde y fondo solido
        guiGraphics.fill(px - 2, py - 2, px + panelW + 2, py + panelH + 2, 0xFF5B4A2F);
        // The larger brown fill is drawn first, so this inner fill leaves a 2-pixel frame around
        // the panel.
        guiGraphics.fill(px, py, px + panelW, py + panelH, 0xFF1A1F2A);

        // Titulo centrado
        guiGraphics.drawCenteredString(this.font, "Pozo de Monedas", this.width / 2, py + 15, 0xFFF5E7C1);

        // Icono y saldo centrados
        int iconSize = 12;
        int infoY = py + 32;
        String coinsText = "Saldo: " + ClientState.clientCoins;
        int textW = this.font.width(coinsText);
        int totalW = textW + iconSize + 4;
        // The icon, a 4-pixel gap and the text are centred as one block: text 60 pixels wide gives
        // totalW 76 and startX (width - 76) / 2.
        int startX = (this.width - totalW) / 2;

        // Scales the full 32x32 icon texture down to 12x12, raised 2 pixels to line up with the
        // text.
        guiGraphics.blit(MINECOIN_ICON, startX, infoY - 2, iconSize, iconSize, 0.0F, 0.0F, 32, 32, 32, 32);
        guiGraphics.drawString(this.font, coinsText, startX + iconSize + 4, infoY, 0xFFFFFFFF, false);

        // Inventario en modo Depósito
        if (state == State.DEPOSIT) {
            // Recomputed every frame, so the count follows inventory changes while the screen is
            // open.
            String invText = "En inventario: " + getInventoryCoins();
            guiGraphics.drawCenteredString(this.font, invText, this.width / 2, py + 48, 0xFFB9C2D4);
        } else if (state == State.WITHDRAW) {
            guiGraphics.drawCenteredString(this.font, "Introduce cantidad a extraer", this.width / 2, py + 48, 0xFFB9C2D4);
        }

        // Called last so the widgets draw over the panel; the empty renderBackground keeps
        // super.render from painting over it.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the screen is open.
        return false;
    }
}
