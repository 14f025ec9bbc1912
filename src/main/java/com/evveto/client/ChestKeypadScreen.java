/*
 * Client screen with a 3x4 keypad that collects exactly four digits for one chest and sends them
 * to the server. The mode chooses the title (0 means setting a new code, any other value means
 * unlocking). The mode and pos are forwarded unchanged in a SubmitChestCodePayload. The confirm
 * button is enabled only while exactly MAX_DIGITS digits are entered, and confirm closes the
 * screen right after sending.
 */
package com.evveto.client;

import com.evveto.network.SubmitChestCodePayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public class ChestKeypadScreen extends Screen {

    /**
     * This limits input length, enables confirm, and sets how many slots the display shows.
     */
    private static final int MAX_DIGITS = 4;

    private final long pos;
    private final int mode;
    private final StringBuilder entered = new StringBuilder();

    private Button confirmButton;

    public ChestKeypadScreen(long pos, int mode) {
        super(Component.literal(titleFor(mode)));
        this.pos = pos;
        this.mode = mode;
    }

    private static String titleFor(int mode) {
        return switch (mode) {
            case 0 -> "Establece un codigo de 4 digitos";
            default -> "Cofre bloqueado - introduce el codigo";
        };
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fill(0, 0, this.width, this.height, 0xB0000000);
    }

    @Override
    protected void init() {
        // These panel sizes are repeated in render, so both places must change together to keep
        // the text aligned with the buttons.
        int panelW = 150;
        int panelH = 210;
        int px = (this.width - panelW) / 2;
        int py = (this.height - panelH) / 2;

        int btnSize = 32;
        int gap = 6;
        // The grid is 3*32 + 2*6 = 108 px wide, so it is offset (150 - 108) / 2 = 21 px to centre
        // it in the panel.
        int gridX = px + (panelW - (btnSize * 3 + gap * 2)) / 2;
        int gridY = py + 46;

        // Digits 1 to 9 fill the grid row by row. For example, i = 4 gives digit 5 at column 1,
        // row 1.
        for (int i = 0; i < 9; i++) {
            final int digit = i + 1;
            int col = i % 3;
            int row = i / 3;
            addRenderableWidget(Button.builder(Component.literal(String.valueOf(digit)),
                            b -> pressDigit(digit))
                    .bounds(gridX + col * (btnSize + gap), gridY + row * (btnSize + gap), btnSize, btnSize).build());
        }

        // The bottom row sits below the three digit rows and holds backspace, 0 and clear.
        int lastRowY = gridY + 3 * (btnSize + gap);
        addRenderableWidget(Button.builder(Component.literal("<-"), b -> backspace())
                .bounds(gridX, lastRowY, btnSize, btnSize).build());
        addRenderableWidget(Button.builder(Component.literal("0"), b -> pressDigit(0))
                .bounds(gridX + (btnSize + gap), lastRowY, btnSize, btnSize).build());
        addRenderableWidget(Button.builder(Component.literal("X"), b -> clear())
                .bounds(gridX + 2 * (btnSize + gap), lastRowY, btnSize, btnSize).build());

        this.confirmButton = Button.builder(Component.literal("Confirmar"), b -> confirm())
                .bounds(px + 15, lastRowY + btnSize + 10, panelW - 30, 20).build();
        // Confirm starts disabled because nothing has been entered yet.
        this.confirmButton.active = false;
        addRenderableWidget(this.confirmButton);
    }

    private void pressDigit(int digit) {
        // Extra presses after four digits are ignored rather than replacing earlier digits.
        if (entered.length() < MAX_DIGITS) {
            entered.append(digit);
            confirmButton.active = entered.length() == MAX_DIGITS;
        }
    }

    private void backspace() {
        if (entered.length() > 0) {
            entered.setLength(entered.length() - 1);
            confirmButton.active = entered.length() == MAX_DIGITS;
        }
    }

    private void clear() {
        entered.setLength(0);
        confirmButton.active = false;
    }

    private void confirm() {
        if (entered.length() != MAX_DIGITS) return;
        // Leading zeros are lost in the conversion, so "0042" is sent as 42. The value is always
        // between 0 and 9999.
        int code = Integer.parseInt(entered.toString());
        PacketDistributor.sendToServer(new SubmitChestCodePayload(pos, mode, code));
        // The screen closes without waiting for any server reply.
        onClose();
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        int panelW = 150;
        int panelH = 210;
        int px = (this.width - panelW) / 2;
        int py = (this.height - panelH) / 2;

        guiGraphics.drawCenteredString(font, getTitle(), this.width / 2, py + 10, 0xFFFFFF);

        // Unfilled slots show as underscores. For example, with "12" entered the display reads "1
        // 2 _ _".
        StringBuilder display = new StringBuilder();
        for (int i = 0; i < MAX_DIGITS; i++) {
            display.append(i < entered.length() ? entered.charAt(i) : '_').append(' ');
        }
        guiGraphics.drawCenteredString(font, display.toString().trim(), this.width / 2, py + 26, 0xFFFFD46B);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the keypad is open.
        return false;
    }
}
