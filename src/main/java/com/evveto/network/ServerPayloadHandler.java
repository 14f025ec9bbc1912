package com.evveto.network;

import com.evveto.EvveTo;
import com.evveto.data.ChestLocksSavedData;
import com.evveto.data.LootboxSavedData;
import com.evveto.data.QuestSavedData;
import com.evveto.data.TeamsSavedData;
import com.evveto.entity.ProteccionEntity;
import com.evveto.menu.LockedChestMenu;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ServerPayloadHandler {

    public static void handleDepositCoins(final DepositCoinsPayload data, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.flow().isServerbound()) {
                ServerPlayer player = (ServerPlayer) context.player();
                int amountToDeposit = data.amount();
                if (amountToDeposit <= 0) return;

                Inventory inv = player.getInventory();
                int inInv = 0;
                // Primero sumamos la cantidad total que tiene el jugador
                for (int i = 0; i < inv.getContainerSize(); i++) {
                    ItemStack stack = inv.getItem(i);
                    if (stack.is(EvveTo.MINECOIN.get())) {
                        inInv += stack.getCount();
                    }
                }

                // Verificamos que sea matemáticamente posible
                if (inInv >= amountToDeposit) {
                    // Lo removemos del inventario exactamente la cantidad
                    int remaining = amountToDeposit;
                    for (int i = 0; i < inv.getContainerSize(); i++) {
                        ItemStack stack = inv.getItem(i);
                        if (stack.is(EvveTo.MINECOIN.get())) {
                            int stackAmount = stack.getCount();
                            if (stackAmount > remaining) {
                                stack.shrink(remaining);
                                remaining = 0;
                                break;
                            } else {
                                remaining -= stackAmount;
                                inv.setItem(i, ItemStack.EMPTY);
                                // Si tenemos ya la de remove, terminamos. Si no, seguimos con el siguiente slot.
                            }
                        }
                    }

                    int oldBal = player.getData(EvveTo.COINS.get());
                    player.setData(EvveTo.COINS.get(), oldBal + amountToDeposit);
                    PacketDistributor.sendToPlayer(player, new SyncCoinsPayload(oldBal + amountToDeposit));
                }
            }
        });
    }

    public static void handleWithdrawCoins(final WithdrawCoinsPayload data, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.flow().isServerbound()) {
                ServerPlayer player = (ServerPlayer) context.player();
                int toWithdraw = data.amount();
                if (toWithdraw <= 0) return;

                int oldBal = player.getData(EvveTo.COINS.get());
                if (oldBal >= toWithdraw) {
                    player.setData(EvveTo.COINS.get(), oldBal - toWithdraw);
                    
                    // Entregar como físico directo
                    ItemStack newStack = new ItemStack(EvveTo.MINECOIN.get(), toWithdraw);
                    if (!player.getInventory().add(newStack)) {
                        player.drop(newStack, false);
                    }
                    
                    PacketDistributor.sendToPlayer(player, new SyncCoinsPayload(oldBal - toWithdraw));
                }
            }
        });
    }

    /**
     * Activa o extiende la protección: cada minecoin de la ranura suma un
     * minuto.
     */
    public static void handleActivateProteccion(final ActivateProteccionPayload data, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!context.flow().isServerbound()) return;
            ServerPlayer player = (ServerPlayer) context.player();
            Entity e = player.level().getEntity(data.entityId());
            if (!(e instanceof ProteccionEntity proteccion)) return;
            if (player.distanceToSqr(proteccion) > 64) return; // distancia servidor

            ItemStack slot = proteccion.getItem(0);
            if (slot.isEmpty() || !slot.is(EvveTo.MINECOIN.get())) {
                player.sendSystemMessage(Component.literal("§c[MC Extremo] Necesitas al menos 1 minecoin en la ranura."));
                return;
            }

            int minutes = slot.getCount();
            proteccion.removeItem(0, minutes);
            proteccion.addProtectionMinutes(player, minutes);
            player.level().playSound(null, proteccion.blockPosition(),
                    net.minecraft.sounds.SoundEvents.AMETHYST_BLOCK_CHIME,
                    net.minecraft.sounds.SoundSource.NEUTRAL, 1.0F, 1.4F);
            player.sendSystemMessage(Component.literal("§b§l[MC Extremo] §rProtección activada/extendida " + minutes + " minuto(s)."));
        });
    }

    /** El dueño agrega integrantes (por nombre de jugador online u offline). */
    public static void handleAddProteccionMember(final AddProteccionMemberPayload data, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!context.flow().isServerbound()) return;
            ServerPlayer player = (ServerPlayer) context.player();
            Entity e = player.level().getEntity(data.entityId());
            if (!(e instanceof ProteccionEntity proteccion)) return;
            if (player.distanceToSqr(proteccion) > 64) return;

            UUID ownerUuid = proteccion.getProtectionOwnerUuid();
            if (ownerUuid == null || !ownerUuid.equals(player.getUUID())) {
                player.sendSystemMessage(Component.literal("§c[MC Extremo] Solo el dueño puede agregar integrantes."));
                return;
            }

            String name = data.memberName();
            if (name == null || name.isBlank()) return;

            net.minecraft.server.MinecraftServer server = player.getServer();
            if (server == null) return;

            ServerPlayer target = server.getPlayerList().getPlayerByName(name);
            UUID targetUuid;
            String targetName = name;
            if (target != null) {
                targetUuid = target.getUUID();
                targetName = target.getGameProfile().getName();
            } else {
                // Jugador offline: buscar por caché de perfiles del servidor
                java.util.Optional<com.mojang.authlib.GameProfile> cached =
                        server.getProfileCache() != null ? server.getProfileCache().get(name) : java.util.Optional.empty();
                if (cached.isPresent()) {
                    targetUuid = cached.get().getId();
                    targetName = cached.get().getName();
                } else {
                    player.sendSystemMessage(Component.literal("§c[MC Extremo] No se encontró al jugador \"" + name + "\"."));
                    return;
                }
            }

            if (targetUuid.equals(ownerUuid)) {
                player.sendSystemMessage(Component.literal("§c[MC Extremo] Ya eres el dueño de esta protección."));
                return;
            }

            boolean added = proteccion.addMember(targetUuid, targetName);
            if (added) {
                player.level().playSound(null, proteccion.blockPosition(),
                        net.minecraft.sounds.SoundEvents.AMETHYST_BLOCK_CHIME,
                        net.minecraft.sounds.SoundSource.NEUTRAL, 1.0F, 1.4F);
                player.sendSystemMessage(Component.literal("§b§l[MC Extremo] §r" + targetName + " fue agregado como integrante."));
            } else {
                player.sendSystemMessage(Component.literal("§e[MC Extremo] " + targetName + " ya era integrante."));
            }
        });
    }

    /** El dueño retira a un integrante, o deja la protección sin dueño. */
    public static void handleRemoveProteccionMember(final RemoveProteccionMemberPayload data, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!context.flow().isServerbound()) return;
            ServerPlayer player = (ServerPlayer) context.player();
            Entity e = player.level().getEntity(data.entityId());
            if (!(e instanceof ProteccionEntity proteccion)) return;
            if (player.distanceToSqr(proteccion) > 64) return;

            UUID ownerUuid = proteccion.getProtectionOwnerUuid();
            if (ownerUuid == null || !ownerUuid.equals(player.getUUID())) {
                player.sendSystemMessage(Component.literal("§c[MC Extremo] Solo el dueño puede quitar integrantes."));
                return;
            }

            UUID target;
            try {
                target = UUID.fromString(data.targetUuid());
            } catch (IllegalArgumentException ignored) {
                return;
            }

            if (data.owner()) {
                if (!target.equals(ownerUuid)) return;
                proteccion.clearProtectionOwner();
                player.sendSystemMessage(Component.literal("§e[MC Extremo] Ya no hay dueño en esta protección."));
                return;
            }

            if (proteccion.removeMember(target)) {
                player.level().playSound(null, proteccion.blockPosition(),
                        net.minecraft.sounds.SoundEvents.AMETHYST_BLOCK_CHIME,
                        net.minecraft.sounds.SoundSource.NEUTRAL, 1.0F, 0.8F);
                player.sendSystemMessage(Component.literal("§e[MC Extremo] Integrante eliminado."));
            }
        });
    }

    /**
     * Envía al cliente el estado de cada miembro de cada facción: nivel de
     * peligro y vidas si está online (0 y -1 si está offline).
     */
    public static void handleRequestTeamsStats(final RequestTeamsStatsPayload data, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!context.flow().isServerbound()) return;
            ServerPlayer player = (ServerPlayer) context.player();
            net.minecraft.server.MinecraftServer server = player.getServer();
            if (server == null) return;

            TeamsSavedData teamsData = TeamsSavedData.get(player.serverLevel());
            StringBuilder sb = new StringBuilder();
            boolean first = true;
            for (TeamsSavedData.Team team : teamsData.getAllTeamsOrdered()) {
                for (UUID member : team.members().keySet()) {
                    ServerPlayer memberPlayer = server.getPlayerList().getPlayer(member);
                    boolean online = memberPlayer != null;
                    int dangerLevel = online ? memberPlayer.getData(EvveTo.DANGER_LEVEL.get()) : 0;
                    int lives = online ? memberPlayer.getData(EvveTo.LIVES.get()) : -1;
                    if (!first) sb.append(';');
                    first = false;
                    // uuid|dangerLevel|vidas|online(1/0), separados por ';'
                    sb.append(member).append('|').append(dangerLevel).append('|')
                      .append(lives).append('|').append(online ? 1 : 0);
                }
            }
            PacketDistributor.sendToPlayer(player, new SyncTeamsStatsPayload(sb.toString()));
        });
    }

    /**
     * Combinación recibida del cliente para un cofre o una puerta.
     * Modos: 0 = bloquear (consume una Llave Bloqueadora), 2 = intentar abrir
     * con el código. Validación íntegra de lado servidor.
     */
    public static void handleSubmitChestCode(final SubmitChestCodePayload data, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!context.flow().isServerbound()) return;
            ServerPlayer player = (ServerPlayer) context.player();

            ServerLevel level = player.serverLevel();
            net.minecraft.core.BlockPos pos = net.minecraft.core.BlockPos.of(data.pos());
            if (!level.isLoaded(pos)) return;
            if (player.distanceToSqr(net.minecraft.world.phys.Vec3.atCenterOf(pos)) > 64) return; // distancia servidor
            net.minecraft.world.level.block.entity.BlockEntity be = level.getBlockEntity(pos);
            net.minecraft.world.level.block.state.BlockState state = level.getBlockState(pos);
            boolean isChest = be instanceof net.minecraft.world.level.block.entity.ChestBlockEntity
                    && state.getBlock() instanceof net.minecraft.world.level.block.ChestBlock;
            boolean isDoor = state.getBlock() instanceof net.minecraft.world.level.block.DoorBlock;
            if (!isChest && !isDoor) return;
            // Un cofre doble se bloquea completo: ambas mitades comparten
            // la clave.
            boolean isDoubleChest = isChest
                    && state.hasProperty(net.minecraft.world.level.block.ChestBlock.TYPE)
                    && state.getValue(net.minecraft.world.level.block.ChestBlock.TYPE)
                            != net.minecraft.world.level.block.state.properties.ChestType.SINGLE;

            ChestLocksSavedData locks = ChestLocksSavedData.get(level);
            net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension = level.dimension();

            switch (data.mode()) {
                case 0 -> {
                    if (locks.isLocked(dimension, pos)) {
                        player.sendSystemMessage(Component.literal("§c[MC Extremo] Esto ya esta bloqueado."));
                        return;
                    }
                    if (!consumeKey(player)) {
                        player.sendSystemMessage(Component.literal(
                                "§c[MC Extremo] Necesitas una Llave Bloqueadora para bloquear esto."));
                        return;
                    }
                    locks.lock(dimension, pos, data.code());
                    if (isDoubleChest) {
                        // Ambas mitades comparten la clave y el acceso.
                        net.minecraft.core.Direction dir =
                                net.minecraft.world.level.block.ChestBlock.getConnectedDirection(state);
                        net.minecraft.core.BlockPos otherHalf = pos.relative(dir);
                        if (!locks.isLocked(dimension, otherHalf)) {
                            locks.lock(dimension, otherHalf, data.code());
                        }
                    }
                    if (isDoor) {
                        // Guarda el bloque original y reemplaza la puerta por
                        // el bloque con candado.
                        net.minecraft.resources.ResourceLocation originalId =
                                net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(state.getBlock());
                        locks.setOriginalDoorBlock(dimension, pos, originalId.toString());
                        com.evveto.EvveTo.swapDoorBlock(level, pos, com.evveto.EvveTo.LOCKED_DOOR_BLOCK.get());
                    }
                    player.sendSystemMessage(Component.literal(isDoor
                            ? "§a[MC Extremo] Puerta bloqueada. Para quitar el candado: abrela con el codigo y luego agachate + clic derecho."
                            : isDoubleChest
                            ? "§a[MC Extremo] Cofre grande bloqueado entero. Para quitar el candado: abrelo con el codigo y luego agachate + clic derecho (sin llave)."
                            : "§a[MC Extremo] Cofre bloqueado. Abrelo y saca la llave del hueco especial para desbloquearlo."));
                    com.evveto.EvveTo.broadcastChestLocks(level.getServer(), dimension);
                }
                case 2 -> {
                    Integer stored = locks.getCode(dimension, pos);
                    if (stored == null) return;
                    if (stored != data.code()) {
                        player.sendSystemMessage(Component.literal("§c[MC Extremo] Codigo incorrecto."));
                        return;
                    }
                    if (isDoor) {
                        // Abre la puerta y programa su cierre automático.
                        net.minecraft.world.level.block.DoorBlock doorBlock =
                                (net.minecraft.world.level.block.DoorBlock) state.getBlock();
                        doorBlock.setOpen(player, level, state, pos, true);
                        com.evveto.EvveTo.scheduleDoorAutoClose(level, pos);
                    } else if (isDoubleChest) {
                        // Abre el menú vanilla del cofre entero; con el codigo dado ya puede quitarle el candado.
                        com.evveto.EvveTo.DOUBLE_CHEST_CODE_ENTERED.put(player.getUUID(), dimension.location() + "|" + pos.asLong());
                        net.minecraft.world.MenuProvider vanillaMenu = state.getMenuProvider(level, pos);
                        if (vanillaMenu != null) {
                            player.openMenu(vanillaMenu);
                        }
                    } else if (be instanceof net.minecraft.world.level.block.entity.ChestBlockEntity chest) {
                        player.openMenu(new net.minecraft.world.SimpleMenuProvider(
                                (id, inv, p) -> new LockedChestMenu(id, inv, chest, pos),
                                chest.getDisplayName()), pos);
                    }
                }
                default -> {}
            }
        });
    }

    /** Consume una Llave Bloqueadora del jugador (mano principal, resto del
     *  inventario, o mano secundaria). True si encontró y descontó una. */
    private static boolean consumeKey(ServerPlayer player) {
        ItemStack main = player.getMainHandItem();
        if (main.is(EvveTo.LLAVE_DE_COFRE.get())) {
            main.shrink(1);
            return true;
        }
        for (ItemStack stack : player.getInventory().items) {
            if (stack.is(EvveTo.LLAVE_DE_COFRE.get())) {
                stack.shrink(1);
                return true;
            }
        }
        ItemStack off = player.getInventory().offhand.get(0);
        if (off.is(EvveTo.LLAVE_DE_COFRE.get())) {
            off.shrink(1);
            return true;
        }
        return false;
    }

    // ==================== Admin de misiones (panel OP) ======================

    /**
     * Crea o edita una misión desde el panel admin. Solo nivel 2 de permisos.
     * Valida los IDs del objetivo contra los registros: jamás se acepta un
     * objetivo que no exista.
     */
    public static void handleSubmitQuest(final SubmitQuestPayload data, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!context.flow().isServerbound()) return;
            ServerPlayer player = (ServerPlayer) context.player();
            if (!player.createCommandSourceStack().hasPermission(2)) {
                player.sendSystemMessage(Component.literal("§c[MC Extremo] No tienes permiso para editar misiones."));
                return;
            }
            String[] f = data.blob().split("\u0001", -1);
            if (f.length < 9) return;
            String id = f[0];
            int day;
            QuestSavedData.Type type;
            QuestSavedData.ObjectiveType objType;
            int count;
            int reward;
            try {
                day = Math.max(1, Integer.parseInt(f[1]));
                type = QuestSavedData.Type.valueOf(f[2]);
                objType = QuestSavedData.ObjectiveType.valueOf(f[5]);
                count = Integer.parseInt(f[7]);
                reward = Integer.parseInt(f[8]);
            } catch (Exception e) {
                player.sendSystemMessage(Component.literal("§c[MC Extremo] Datos de mision invalidos."));
                return;
            }
            String title = f[3].isBlank() ? id : f[3];
            String description = f[4];
            String target = f[6];

            // Validación contra registros
            boolean valid = switch (objType) {
                case MINE -> net.minecraft.core.registries.BuiltInRegistries.BLOCK
                        .containsKey(net.minecraft.resources.ResourceLocation.tryParse(target));
                case KILL -> net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE
                        .containsKey(net.minecraft.resources.ResourceLocation.tryParse(target));
                case CRAFT, HAVE -> net.minecraft.core.registries.BuiltInRegistries.ITEM
                        .containsKey(net.minecraft.resources.ResourceLocation.tryParse(target));
                default -> true;
            };
            if (!valid) {
                player.sendSystemMessage(Component.literal("§c[MC Extremo] El objetivo §f" + target + "§c no existe."));
                return;
            }

            QuestSavedData questData = QuestSavedData.get(player.serverLevel());
            questData.upsertQuest(id, day, type, title, description, objType, target, count, reward);
            player.sendSystemMessage(Component.literal("§a[MC Extremo] Mision §f" + id + " §aguardada."));
            com.evveto.EvveTo.broadcastQuests(player.getServer());
        });
    }

    public static void handleDeleteQuest(final DeleteQuestPayload data, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!context.flow().isServerbound()) return;
            ServerPlayer player = (ServerPlayer) context.player();
            if (!player.createCommandSourceStack().hasPermission(2)) return;
            QuestSavedData qs = QuestSavedData.get(player.serverLevel());
            if (qs.removeQuest(data.questId())) {
                player.sendSystemMessage(Component.literal("§a[MC Extremo] Mision §f" + data.questId() + " §aeliminada."));
                com.evveto.EvveTo.broadcastQuests(player.getServer());
            }
        });
    }

    public static void handleSetQuestDay(final SetQuestDayPayload data, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!context.flow().isServerbound()) return;
            ServerPlayer player = (ServerPlayer) context.player();
            if (!player.createCommandSourceStack().hasPermission(2)) return;
            if (data.day() < 1) return;
            QuestSavedData.get(player.serverLevel()).setCurrentDay(data.day());
            player.sendSystemMessage(Component.literal("§a[MC Extremo] Dia actual: §f" + data.day() + "§a."));
            com.evveto.EvveTo.broadcastQuests(player.getServer());
        });
    }

    public static void handleExpireQuest(final ExpireQuestPayload data, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!context.flow().isServerbound()) return;
            ServerPlayer player = (ServerPlayer) context.player();
            if (!player.createCommandSourceStack().hasPermission(2)) return;
            if (QuestSavedData.get(player.serverLevel()).expireQuest(data.questId())) {
                player.sendSystemMessage(Component.literal("§a[MC Extremo] Mision §f" + data.questId() + " §amarcada como expirada."));
                com.evveto.EvveTo.broadcastQuests(player.getServer());
            }
        });
    }

    /** Asigna el día de una lootbox. Solo nivel 2 de permisos. */
    public static void handleSetLootboxDay(final SetLootboxDayPayload data, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!context.flow().isServerbound()) return;
            ServerPlayer player = (ServerPlayer) context.player();
            if (!player.createCommandSourceStack().hasPermission(2)) return;
            LootboxSavedData saved = LootboxSavedData.get(player.serverLevel());
            LootboxSavedData.Config config = saved.get(data.pos());
            config.day = Math.max(1, data.day());
            saved.markDirty();
            player.sendSystemMessage(Component.literal("§a[Lootbox] Dia asignado: §f" + config.day));
        });
    }
}
