package com.evveto.client;

import com.evveto.network.DeleteQuestPayload;
import com.evveto.network.SubmitQuestPayload;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Formulario de creacion/edicion de una mision. Envia un unico payload con
 * todos los campos separados por el caracter U+0001.
 */
public class QuestFormScreen extends Screen {

    @Nullable
    private final QuestClientData.QuestInfo existing;

    private EditBox idBox;
    private EditBox dayBox;
    private EditBox titleBox;
    private EditBox descriptionBox;
    private EditBox objectiveTargetBox;
    private EditBox objectiveCountBox;
    private EditBox rewardBox;

    private QuestClientData.Type type;
    private QuestClientData.ObjectiveType objectiveType;

    private Button typeButton;
    private Button objectiveTypeButton;

    public QuestFormScreen(@Nullable QuestClientData.QuestInfo existing) {
        super(Component.literal(existing == null ? "Nueva mision" : "Editar mision"));
        this.existing = existing;
        this.type = existing != null ? existing.type() : QuestClientData.Type.OPTIONAL;
        this.objectiveType = existing != null ? existing.objectiveType() : QuestClientData.ObjectiveType.NONE;
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fill(0, 0, width, height, 0xD0000000);
    }

    @Override
    protected void init() {
        int panelW = 300;
        int x = (width - panelW) / 2;
        int y = Math.max(20, height / 2 - 150);
        int fieldH = 20;
        int gap = 26;

        // ID: solo editable al crear.
        idBox = new EditBox(font, x, y, panelW, fieldH, Component.literal("id"));
        idBox.setMaxLength(48);
        idBox.setSuggestion("id unico, ej: dia1_matar_creepers");
        if (existing != null) {
            idBox.setValue(existing.id());
            idBox.setEditable(false);
        }
        addRenderableWidget(idBox);
        y += gap;

        // Dia + tipo en la misma fila.
        dayBox = new EditBox(font, x, y, 60, fieldH, Component.literal("dia"));
        dayBox.setMaxLength(4);
        dayBox.setValue(String.valueOf(existing != null ? existing.day() : 1));
        addRenderableWidget(dayBox);

        typeButton = Button.builder(Component.literal(typeLabel()), b -> cycleType())
                .bounds(x + 68, y, panelW - 68, fieldH).build();
        addRenderableWidget(typeButton);
        y += gap;

        titleBox = new EditBox(font, x, y, panelW, fieldH, Component.literal("titulo"));
        titleBox.setMaxLength(64);
        titleBox.setSuggestion("Titulo visible para los jugadores");
        if (existing != null) titleBox.setValue(existing.title());
        addRenderableWidget(titleBox);
        y += gap;

        descriptionBox = new EditBox(font, x, y, panelW, fieldH, Component.literal("descripcion"));
        descriptionBox.setMaxLength(160);
        descriptionBox.setSuggestion("Descripcion (opcional)");
        if (existing != null) descriptionBox.setValue(existing.description());
        addRenderableWidget(descriptionBox);
        y += gap + 6;

        objectiveTypeButton = Button.builder(Component.literal(objectiveLabel()), b -> cycleObjective())
                .bounds(x, y, panelW, fieldH).build();
        addRenderableWidget(objectiveTypeButton);
        y += gap;

        objectiveTargetBox = new EditBox(font, x, y, panelW, fieldH, Component.literal("objetivo"));
        objectiveTargetBox.setMaxLength(64);
        objectiveTargetBox.setSuggestion("id del bloque/mob/item, ej: minecraft:diamond");
        if (existing != null) objectiveTargetBox.setValue(existing.objectiveTarget());
        addRenderableWidget(objectiveTargetBox);
        y += gap;

        objectiveCountBox = new EditBox(font, x, y, 90, fieldH, Component.literal("cantidad"));
        objectiveCountBox.setMaxLength(6);
        objectiveCountBox.setValue(String.valueOf(existing != null ? Math.max(1, existing.objectiveCount()) : 1));
        addRenderableWidget(objectiveCountBox);

        rewardBox = new EditBox(font, x + 100, y, panelW - 100, fieldH, Component.literal("minecoins"));
        rewardBox.setMaxLength(8);
        rewardBox.setSuggestion("recompensa en minecoins (solo Opcional)");
        rewardBox.setValue(String.valueOf(existing != null ? existing.rewardCoins() : 0));
        addRenderableWidget(rewardBox);
        y += gap + 10;

        addRenderableWidget(Button.builder(Component.literal("Guardar"), b -> save())
                .bounds(x, y, panelW / 2 - 4, fieldH).build());
        addRenderableWidget(Button.builder(Component.literal("Cancelar"), b -> onClose())
                .bounds(x + panelW / 2 + 4, y, panelW / 2 - 4, fieldH).build());

        if (existing != null) {
            y += gap;
            addRenderableWidget(Button.builder(Component.literal("§cBorrar mision"), b -> delete())
                    .bounds(x, y, panelW, fieldH).build());
        }
    }

    private String typeLabel() {
        return "Tipo: " + switch (type) {
            case OPTIONAL -> "Opcional";
            case MANDATORY -> "Obligatoria";
            case FINAL -> "Final";
        };
    }

    private void cycleType() {
        type = switch (type) {
            case OPTIONAL -> QuestClientData.Type.MANDATORY;
            case MANDATORY -> QuestClientData.Type.FINAL;
            case FINAL -> QuestClientData.Type.OPTIONAL;
        };
        typeButton.setMessage(Component.literal(typeLabel()));
    }

    private String objectiveLabel() {
        return "Objetivo: " + switch (objectiveType) {
            case NONE -> "Ninguno (solo Final)";
            case MINE -> "Minar bloque";
            case KILL -> "Eliminar mob";
            case CRAFT -> "Craftear item";
            case HAVE -> "Tener item (no se entrega)";
        };
    }

    private void cycleObjective() {
        objectiveType = switch (objectiveType) {
            case NONE -> QuestClientData.ObjectiveType.MINE;
            case MINE -> QuestClientData.ObjectiveType.KILL;
            case KILL -> QuestClientData.ObjectiveType.CRAFT;
            case CRAFT -> QuestClientData.ObjectiveType.HAVE;
            case HAVE -> QuestClientData.ObjectiveType.NONE;
        };
        objectiveTypeButton.setMessage(Component.literal(objectiveLabel()));
    }

    private void save() {
        String id = idBox.getValue().trim();
        if (id.isEmpty()) return;
        int day = parseIntOrDefault(dayBox.getValue(), 1);
        int objectiveCount = parseIntOrDefault(objectiveCountBox.getValue(), 1);
        int rewardCoins = parseIntOrDefault(rewardBox.getValue(), 0);
        String blob = String.join("\u0001",
                id,
                String.valueOf(day),
                type.name(),
                titleBox.getValue(),
                descriptionBox.getValue(),
                objectiveType.name(),
                objectiveTargetBox.getValue().trim(),
                String.valueOf(objectiveCount),
                String.valueOf(rewardCoins));
        PacketDistributor.sendToServer(new SubmitQuestPayload(blob));
        onClose();
    }

    private void delete() {
        if (existing != null) {
            PacketDistributor.sendToServer(new DeleteQuestPayload(existing.id()));
        }
        onClose();
    }

    private static int parseIntOrDefault(String raw, int fallback) {
        try {
            return Integer.parseInt(raw.trim());
        } catch (Exception ignored) {
            return fallback;
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
