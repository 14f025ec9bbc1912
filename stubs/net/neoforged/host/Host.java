// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): the launcher: loads the mod, runs the integrated server and its client's player.
package net.neoforged.host;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class Host {
    private static final String MOD_CLASS = "com.evveto.EvveTo";
    private static final List<String> VANILLA_HOLDERS = List.of("net.minecraft.world.item.Items", "net.minecraft.world.level.block.Blocks",
            "net.minecraft.world.entity.EntityType", "net.minecraft.sounds.SoundEvents", "net.minecraft.world.effect.MobEffects",
            "net.minecraft.world.inventory.MenuType", "net.neoforged.neoforge.registries.NeoForgeRegistries");
    private static boolean booted;

    static {
        // The event bus logs through log4j-api: its simple logger, without the warning about a missing backend.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    /** The world's saved data, kept across restarts. */
    private final Map<String, CompoundTag> world = new HashMap<>();
    /** Every player that joined this world, by name: a rejoin gets the same object back. */
    private final Map<String, ServerPlayer> players = new HashMap<>();
    private final Set<String> ops = new LinkedHashSet<>();
    private MinecraftServer server;
    private LocalPlayer clientPlayer;

    private Host() {}

    /** Loads the mod (once per JVM), stops the world before, then starts a server on a new world; the client has no player yet. */
    public static Host start() {
        if (!booted) boot();
        if (ServerLifecycleHooks.currentServer != null) ServerLifecycleHooks.currentServer.stopServer();
        clearClient();
        Host host = new Host();
        host.startServer();
        return host;
    }

    private static void boot() {
        booted = true;
        FMLEnvironment.dist = Dist.CLIENT;
        IEventBus modBus = BusBuilder.builder().build();
        try {
            for (String holder : VANILLA_HOLDERS) Class.forName(holder);
            Class.forName(MOD_CLASS).getConstructor(IEventBus.class).newInstance(modBus);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load the mod", e.getCause() != null ? e.getCause() : e);
        }
        for (ResourceKey<?> key : List.of(Registries.SOUND_EVENT, Registries.MOB_EFFECT, Registries.BLOCK, Registries.ENTITY_TYPE,
                Registries.ITEM, Registries.MENU, Registries.CREATIVE_MODE_TAB, NeoForgeRegistries.Keys.ATTACHMENT_TYPES)) {
            DeferredRegister.bindAll(key);
        }
        for (Event event : List.of(new RegisterPayloadHandlersEvent(), new EntityAttributeCreationEvent(), new RegisterKeyMappingsEvent(),
                new EntityRenderersEvent.RegisterLayerDefinitions(), new EntityRenderersEvent.RegisterRenderers(),
                new RegisterMenuScreensEvent(), new RegisterGuiLayersEvent())) {
            modBus.post(event);
        }
    }

    private void startServer() {
        server = new MinecraftServer(world);
        ServerLifecycleHooks.currentServer = server;
        ServerGamePacketListenerImpl.disconnectHook = this::leave;
        for (String name : ops) server.getPlayerList().op(profile(name));
        for (ServerLevel level : server.getAllLevels()) NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
    }

    private static void clearClient() {
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(null);
        mc.player = null;
        mc.level = null;
    }

    private static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    public MinecraftServer server() { return server; }

    public ServerLevel overworld() { return server.overworld(); }

    /** The first player to join this world is the one the client plays as. */
    public ServerPlayer join(String name) {
        ServerPlayer player = players.get(name);
        if (player == null) {
            player = clientPlayer == null ? clientPlayer = new LocalPlayer(server, overworld(), profile(name))
                    : new ServerPlayer(server, overworld(), profile(name));
            players.put(name, player);
        }
        Minecraft mc = Minecraft.getInstance();
        if (player == clientPlayer) mc.player = clientPlayer;
        server.getPlayerList().placeNewPlayer(player);
        if (player == clientPlayer) mc.level = player.level();
        return player;
    }

    public void op(String name) {
        ops.add(name);
        server.getPlayerList().op(profile(name));
    }

    public void leave(ServerPlayer player) {
        server.getPlayerList().remove(player);
        if (player == clientPlayer) clearClient();
    }

    /** Ticks the server (and the client after it); the HUD is drawn only when a run asks Minecraft.renderFrame(). */
    public void tick(int ticks) {
        Minecraft mc = Minecraft.getInstance();
        for (int i = 0; i < ticks; i++) {
            server.tickServer(() -> true);
            if (mc.player != null) mc.level = mc.player.level();
            mc.tick();
        }
    }

    public int run(ServerPlayer player, String command) {
        return server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }

    public int console(String command) {
        return server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), command);
    }

    /** What Tab offers for the last word of the partial command. */
    public List<String> completions(ServerPlayer player, String partialCommand) {
        CommandDispatcher<CommandSourceStack> dispatcher = server.getCommands().getDispatcher();
        String input = partialCommand.startsWith("/") ? partialCommand.substring(1) : partialCommand;
        return dispatcher.getCompletionSuggestions(dispatcher.parse(input, player.createCommandSourceStack())).join()
                .getList().stream().map(Suggestion::getText).toList();
    }

    /** Stops the server (players leave, saved data is saved) and starts the same world again. */
    public void restart() {
        server.stopServer();
        clearClient();
        startServer();
    }
}
