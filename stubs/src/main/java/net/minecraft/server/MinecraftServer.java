// Stand-in for Minecraft 1.20.1: MinecraftServer, the integrated server: levels by key, players, ticks, scheduled tasks.
package net.minecraft.server;

import com.mojang.logging.LogUtils;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.WorldData;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.slf4j.Logger;

public class MinecraftServer {
    private final File runFolder;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final StructureTemplateManager structureTemplates = new StructureTemplateManager();
    private final RecipeManager recipes = new RecipeManager();
    private final Commands commands = new Commands();
    private final WorldData worldData;
    private final List<TickTask> tasks = new ArrayList<>();
    private int tickCount;
    private boolean running = true;
    public Difficulty difficulty = Difficulty.NORMAL;
    private static final Logger LOGGER = LogUtils.getLogger();
    /** The world's level.dat: its "Data" keeps the clock (Time, DayTime) that every level shares. */
    private final File levelDat;
    private final CompoundTag savedData;

    /** Host: a server saving into runFolder (its level data under runFolder/world). */
    public MinecraftServer(File runFolder, long seed) {
        this.runFolder = runFolder;
        this.worldData = new WorldData("world", seed);
        this.levelDat = new File(new File(runFolder, "world"), "level.dat");
        CompoundTag saved = new CompoundTag();
        try {
            if (levelDat.isFile()) saved = NbtIo.readCompressed(levelDat).m_128469_("Data");
        } catch (IOException e) {
            LOGGER.warn("Could not read {}: {}", levelDat, e.toString());
        }
        this.savedData = saved;
        ServerLifecycleHooks.setCurrentServer(this);
    }

    /** Host: adds a level (the first added with Level.f_46428_ is the overworld) and posts LevelEvent.Load. */
    public ServerLevel addLevel(ResourceKey<Level> key, DimensionType type, ChunkGenerator generator) {
        ServerLevel level = new ServerLevel(this, key, type, generator, worldData.m_246337_().m_245499_());
        // Each level gets its own starting copy of the saved clock, whereas in the game every
        // level other than the overworld reads the overworld's clock and has no clock of its own.
        level.setGameTimeInternal(savedData.m_128454_("Time"));
        level.setDayTimeInternal(savedData.m_128454_("DayTime"));
        levels.put(key, level);
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level));
        return level;
    }

    /** Host: where a level's saved data lives. */
    public File levelDataFolder(ResourceKey<Level> key) {
        File world = new File(runFolder, "world");
        if (key.equals(Level.f_46428_)) return new File(world, "data");
        return new File(new File(new File(new File(world, "dimensions"), key.m_135782_().m_135827_()), key.m_135782_().m_135815_()), "data");
    }
    public File runFolder() { return runFolder; }

    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    public Iterable<ServerLevel> m_129785_() { return levels.values(); }
    public Collection<ResourceKey<Level>> levelKeysInternal() { return levels.keySet(); }
    public PlayerList m_6846_() { return playerList; }
    public int m_129921_() { return tickCount; }
    public StructureTemplateManager m_236738_() { return structureTemplates; }
    public RecipeManager recipeManager() { return recipes; }
    public Commands commands() { return commands; }
    public WorldData m_129910_() { return worldData; }
    public RegistryAccess registryAccess() { return RegistryAccess.host(); }
    public boolean isRunning() { return running; }

    /** Queues work: it runs at the start of the first server tick whose count has reached the task's tick. */
    public void m_6937_(TickTask task) { tasks.add(task); }

    /** Host: one server tick: ServerTickEvent START, due tasks, each level (LevelTickEvent START/END around it), END. */
    public void tickServer() {
        // Unlike the game, this tick never autosaves (the game saves every 6000 ticks). Queued
        // tasks run only here at tick start, while the game also runs them between ticks whenever
        // it has spare time, whatever their tick.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        tickCount++;
        List<TickTask> due = new ArrayList<>();
        tasks.removeIf(t -> t.tick() <= tickCount && due.add(t));
        for (TickTask t : due) t.run();
        for (ServerLevel level : new ArrayList<>(levels.values())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
            level.tickInternal();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Host: writes every level's saved data, and the world's clock to level.dat. */
    public void saveAll() {
        // Only each level's data storage and the clock are written, where the game's full save
        // also writes chunks and player data.
        for (ServerLevel l : levels.values()) l.m_8895_().save();
        ServerLevel overworld = m_129783_();
        if (overworld == null) return;
        savedData.m_128356_("Time", overworld.m_46467_());
        savedData.m_128356_("DayTime", overworld.m_46468_());
        CompoundTag root = new CompoundTag();
        root.m_128365_("Data", savedData);
        try {
            levelDat.getParentFile().mkdirs();
            NbtIo.writeCompressed(root, levelDat);
        } catch (IOException e) {
            LOGGER.warn("Could not write {}: {}", levelDat, e.toString());
        }
    }

    /** Host: posts ServerStoppingEvent, saves, unloads the levels. */
    public void stopServer() {
        // No ServerStoppedEvent follows here, though the game posts one once the server has
        // stopped.
        if (!running) return;
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        // The players leave first (PlayerLoggedOutEvent each), as a stopping server disconnects them.
        for (net.minecraft.server.level.ServerPlayer p : new ArrayList<>(playerList.m_11314_())) playerList.removePlayer(p);
        saveAll();
        for (ServerLevel l : levels.values()) MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(l));
        running = false;
        if (ServerLifecycleHooks.getCurrentServer() == this) ServerLifecycleHooks.setCurrentServer(null);
    }
}
