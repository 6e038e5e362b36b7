// Stand-in for Minecraft 1.20.1: the client's start. Plays the host's part and no more: loads the mod as FML
// does, shows the title screen, starts the integrated server with one player, ticks both sides at 20 a second,
// and runs each line typed on standard input as the player's chat line or command.
package net.minecraft.client.main;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.LocalConnection;

public class Main {
    /** The player of the start is the integrated server's owner: op level 4. */
    private static final int OWNER_PERMISSION = 4;
    public static final String PLAYER_NAME = "Player";

    private final File gameDir;
    private final Minecraft client;
    private final CommandDispatcher<CommandSourceStack> clientCommands = new CommandDispatcher<>();
    private MinecraftServer server;
    private ServerPlayer player;

    public static void main(String[] args) throws Exception {
        // With no argument the folder is run; the game takes its folder from the --gameDir option
        // instead.
        File dir = new File(args.length > 0 ? args[0] : "run");
        Main game = start(dir, System.getenv("DISPLAY") != null);
        // Always seed 0, where the game picks a random seed when none is typed.
        game.createWorld(0L);
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        String end = new String("end of input");
        // The game reads no standard input; here each line is queued and run as the player's chat
        // line or command.
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) lines.add(line);
            } catch (IOException ignored) {
            }
            lines.add(end);
        }, "stdin");
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        // One typed line a tick, so what each line brings is printed before the next runs.
        for (String line = lines.poll(); line != end; line = lines.poll()) {
            if (line != null) game.type(line);
            game.tick();
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            else next = System.nanoTime();
        }
        game.tick();
        game.stop();
        System.exit(0);
    }

    private Main(File gameDir, Minecraft client) {
        this.gameDir = gameDir;
        this.client = client;
    }

    /** Loads the mod as FML does and shows the title screen; chat the player receives goes to standard output. */
    public static Main start(File gameDir, boolean windowed) {
        gameDir.mkdirs();
        FMLPaths.setGameDir(gameDir.toPath());
        Minecraft mc = Minecraft.create(gameDir, windowed);
        Main game = new Main(gameDir, mc);
        mc.f_91065_.m_93076_().setPrinter(c -> System.out.println(c.getString()));
        ModLoader.loadMod(mc.m_91098_());
        mc.setGuiOverlays(ModLoader.guiOverlays());
        ModLoader.particleProviders().forEach((type, sprites) ->
                mc.particleEngine().registerSpriteSetInternal(type, BuiltInRegistries.forKey(Registries.PARTICLE_TYPE).m_7981_(type), sprites::create));
        mc.createEntityRenderersInternal();
        ModLoader.modBus().post(new AddPackFindersEvent(PackType.CLIENT_RESOURCES, source -> source.accept(mc.m_91099_()::addPackInternal)));
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(game.clientCommands));
        mc.setCreateWorldHook(() -> game.createWorld(0L));
        mc.setRespawnHook(game::respawn);
        mc.setChatHandler(game::type);
        mc.m_91152_(null);
        return game;
    }

    /** The integrated server: the overworld and every level named in data/ * /dimension, then the player joins. */
    public void createWorld(long seed) {
        server = new MinecraftServer(gameDir, seed);
        Registry<DamageType> damageTypes = BuiltInRegistries.forKey(Registries.f_268580_);
        dataFiles("damage_type").forEach((id, json) -> {
            if (damageTypes.m_7745_(id) == null) damageTypes.registerInternal(id, DamageType.fromJsonInternal(json));
        });
        dataFiles("recipes").forEach((id, json) -> server.recipeManager().addFromJsonInternal(json));
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        // A flat generator, unlike the game's noise-generated overworld.
        server.addLevel(Level.f_46428_, DimensionType.overworld(), FlatLevelSource.overworld(seed));
        // The vanilla Nether every world has, its shape as vanilla's; empty (the mod generates nothing there).
        server.addLevel(Level.f_46429_, new DimensionType(0, 256, 128, false, true, true, false, 0.1f, "minecraft:the_nether"),
                new FlatLevelSource(new net.minecraft.world.level.biome.FixedBiomeSource(
                        net.minecraft.world.level.biome.Biome.holder(new ResourceLocation("minecraft", "nether_wastes"))), java.util.List.of()));
        Map<ResourceLocation, JsonObject> types = dataFiles("dimension_type");
        dataFiles("dimension").forEach((id, json) -> {
            // An unknown dimension type falls back to the overworld's here, where the game fails
            // to load such a dimension.
            LevelStem stem = LevelStem.fromJson(json, t -> types.containsKey(t) ? DimensionType.fromJson(types.get(t)) : DimensionType.overworld());
            server.addLevel(ResourceKey.m_135785_(Registries.f_256858_, id), stem.type(), stem.generator());
        });
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.commands().m_82094_()));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        // A UUID from the bare name, where the game's offline UUID hashes OfflinePlayer: before
        // the name.
        player = server.m_6846_().joinPlayer(PLAYER_NAME, UUID.nameUUIDFromBytes(PLAYER_NAME.getBytes(StandardCharsets.UTF_8)));
        LocalConnection.setClientPlayer(player);
        client.joinWorld(() -> player);
    }

    /** One server tick, then one client tick and frame. */
    public void tick() {
        if (server != null) {
            server.tickServer();
            LocalConnection.runServerWork();
        }
        client.tick();
        // Partial tick is always 0 here; the game passes how far the frame is into the next tick.
        client.renderFrame(0f, 0, 0);
        client.m_91268_().updateDisplay();
    }

    public void ticks(int count) {
        for (int i = 0; i < count; i++) tick();
    }

    /** A line the player types in chat: a leading '/' runs a command (a client command when the client's
     * dispatcher parses the whole line, else the server's), else it is said. */
    public void type(String line) {
        if (line.isBlank()) return;
        if (line.startsWith("/")) {
            String command = line.substring(1);
            ClientSource source = new ClientSource();
            ParseResults<CommandSourceStack> parse = clientCommands.parse(command, source);
            if (!parse.getReader().canRead() && parse.getContext().getCommand() != null) {
                try {
                    clientCommands.execute(parse);
                } catch (CommandSyntaxException e) {
                    source.m_81352_(Component.m_237113_(e.getMessage()));
                }
                return;
            }
            if (player != null) server.commands().runCommand(
                    new CommandSourceStack(player, player.m_20182_(), player.m_284548_(), OWNER_PERMISSION, server), command);
            return;
        }
        if (player == null) return;
        ServerChatEvent chat = new ServerChatEvent(player, line, Component.m_237113_("<" + PLAYER_NAME + "> " + line));
        if (!MinecraftForge.EVENT_BUS.post(chat)) server.m_6846_().m_240416_(chat.getMessage(), false);
    }

    /** The death screen's respawn: a new server player at the respawn point (or the overworld spawn), as the game does. */
    private void respawn() {
        ServerPlayer old = player;
        ServerLevel respawnLevel = old.m_8961_() == null ? null : server.m_129880_(old.m_8963_());
        ServerLevel level = respawnLevel != null ? respawnLevel : server.m_129783_();
        BlockPos at = respawnLevel != null ? old.m_8961_() : level.m_220360_();
        ServerPlayer fresh = new ServerPlayer(server, level, old.m_20148_(), PLAYER_NAME);
        fresh.setRespawnPositionInternal(old.m_8963_(), old.m_8961_(), old.m_8962_(), false, false);
        fresh.m_6034_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
        old.m_9236_().removeEntityInternal(old);
        server.m_6846_().m_11314_().set(server.m_6846_().m_11314_().indexOf(old), fresh);
        player = fresh;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, true));
        level.m_7967_(fresh);
        LocalConnection.setClientPlayer(fresh);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, false));
    }

    /** End of input: the server stops (ServerStoppingEvent) and the window closes. */
    public void stop() {
        if (server != null) server.stopServer();
        client.m_91268_().close();
    }

    public Minecraft client() { return client; }
    public MinecraftServer server() { return server; }
    public ServerPlayer player() { return player; }
    public CommandDispatcher<CommandSourceStack> clientCommands() { return clientCommands; }

    /** A client command's source: what it says goes to the client's chat. */
    private class ClientSource extends CommandSourceStack {
        ClientSource() {
            super(client.f_91074_, client.f_91074_ == null ? null : client.f_91074_.m_20182_(), null, OWNER_PERMISSION, server);
        }

        @Override
        public void deliverInternal(Component message) {
            client.f_91065_.m_93076_().m_93785_(message);
        }
    }

    /** data/<ns>/<folder>/<path>.json on the classpath, by id ns:path. */
    static Map<ResourceLocation, JsonObject> dataFiles(String folder) {
        Map<ResourceLocation, JsonObject> out = new LinkedHashMap<>();
        ModLoader.filesUnder("data").forEach((name, bytes) -> {
            String[] parts = name.split("/", 4);
            if (parts.length < 4 || !parts[2].equals(folder) || !parts[3].endsWith(".json")) return;
            out.put(new ResourceLocation(parts[1], parts[3].substring(0, parts[3].length() - 5)),
                    JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject());
        });
        return out;
    }
}
