// Stand-in for Minecraft 1.20.1: Minecraft, the client singleton: player, level, options, screen, HUD, window, sound/texture/resource managers; ticked and drawn by the host.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.network.LocalConnection;

public class Minecraft {
    public static final boolean f_91002_ = System.getProperty("os.name", "").toLowerCase().contains("mac");
    private static Minecraft instance;

    public final File f_91069_;
    public final Options f_91066_;
    public final Font f_91062_ = new Font();
    public final Gui f_91065_;
    public final GameRenderer f_91063_;
    public final LevelRenderer f_91060_;
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public MultiPlayerGameMode f_91072_;
    public Screen f_91080_;

    private final Window window;
    private final SoundManager soundManager = new SoundManager();
    private final ParticleEngine particleEngine = new ParticleEngine();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private TextureManager textureManager;
    private ResourceManager resourceManager;
    private PackRepository packRepository;
    private RenderBuffers renderBuffers;
    private ModelManager modelManager;
    private ItemRenderer itemRenderer;
    private EntityRenderDispatcher entityRenderDispatcher;
    private BlockRenderDispatcher blockRenderer;
    private RenderTarget mainRenderTarget;
    private List<NamedGuiOverlay> overlays = new ArrayList<>();
    private Supplier<ServerPlayer> serverPlayer;
    private Runnable respawnHook = () -> {};
    private Runnable createWorldHook = () -> {};
    private Runnable quitHook = () -> {};
    private Consumer<String> chatHandler = s -> {};
    private boolean windowActive = true;
    private float frameTime;
    private int chatRead;
    private long ticks;
    private boolean deadShown;

    /** Host: creates the client singleton for the run folder; windowed asks for a real GLFW window (needs DISPLAY), else headless 854x480. */
    public static Minecraft create(File gameDirectory, boolean windowed) {
        return new Minecraft(gameDirectory, Window.create(854, 480, "Belowland", windowed));
    }

    public Minecraft(File gameDirectory, Window window) {
        instance = this;
        this.f_91069_ = gameDirectory;
        this.window = window;
        this.f_91066_ = new Options(gameDirectory);
        this.f_91065_ = new ForgeGui(this);
        this.f_91063_ = new GameRenderer();
        this.f_91060_ = new LevelRenderer();
        m_91290_().setCameraInternal(f_91063_.m_109153_());
    }

    public static Minecraft m_91087_() { return instance; }

    public Window m_91268_() { return window; }
    public SoundManager m_91106_() { return soundManager; }
    public float m_91296_() { return frameTime; }
    public boolean m_91302_() { return windowActive; }

    /** Host: the particle engine the client level's particles go to. */
    public ParticleEngine particleEngine() { return particleEngine; }

    /**
     * Any open pausing screen counts here; the game pauses only a singleplayer world that is not
     * opened to LAN.
     */
    public boolean m_91104_() { return f_91080_ != null && f_91080_.m_7043_(); }

    public TextureManager m_91097_() {
        if (textureManager == null) textureManager = new TextureManager();
        return textureManager;
    }

    public ResourceManager m_91098_() {
        if (resourceManager == null) resourceManager = ResourceManager.classpath();
        return resourceManager;
    }

    public PackRepository m_91099_() {
        if (packRepository == null) packRepository = new PackRepository();
        return packRepository;
    }

    public Path m_245161_() { return new File(f_91069_, "resourcepacks").toPath(); }

    public RenderBuffers m_91269_() {
        if (renderBuffers == null) renderBuffers = new RenderBuffers();
        return renderBuffers;
    }

    public ModelManager m_91304_() {
        if (modelManager == null) modelManager = new ModelManager();
        return modelManager;
    }

    public ItemRenderer m_91291_() {
        if (itemRenderer == null) itemRenderer = new ItemRenderer(m_91304_());
        return itemRenderer;
    }

    public EntityRenderDispatcher m_91290_() {
        if (entityRenderDispatcher == null) entityRenderDispatcher = new EntityRenderDispatcher();
        return entityRenderDispatcher;
    }

    public BlockRenderDispatcher m_91289_() {
        if (blockRenderer == null) blockRenderer = new BlockRenderDispatcher(m_91304_());
        return blockRenderer;
    }

    /** Host: after client setup: builds the entity renderers from the providers the mod registered. */
    public void createEntityRenderersInternal() {
        m_91290_().createRenderersInternal(m_91291_(), m_91289_(), new ItemInHandRenderer(), m_91304_());
    }

    public RenderTarget m_91385_() {
        if (mainRenderTarget == null) mainRenderTarget = new TextureTarget(window.m_85441_(), window.m_85442_(), true, f_91002_);
        return mainRenderTarget;
    }

    public Function<ResourceLocation, TextureAtlasSprite> m_91258_(ResourceLocation atlas) {
        return loc -> m_91304_().m_119428_(atlas).m_118316_(loc);
    }

    /** Reloads the resource packs: nothing is cached here, so it is done at once. */
    public CompletableFuture<Void> m_91391_() { return CompletableFuture.completedFuture(null); }

    /** Runs the task on the client thread at the start of the next client tick. */
    public void execute(Runnable task) { tasks.add(task); }

    /** Shows a screen (null: back to the game, or to the title screen with no level), posting Forge's Opening event first. */
    public void m_91152_(Screen screen) {
        // A null screen with a dying player stays null here, where the game opens the death
        // screen; tick() opens it instead.
        if (screen == null && f_91073_ == null) screen = new TitleScreen();
        ScreenEvent.Opening opening = new ScreenEvent.Opening(f_91080_, screen);
        if (MinecraftForge.EVENT_BUS.post(opening)) return;
        screen = opening.getNewScreen();
        if (screen == f_91080_) return;
        Screen old = f_91080_;
        f_91080_ = screen;
        if (old != null) old.m_7861_();
        if (screen != null) screen.init(this, window.m_85445_(), window.m_85446_());
    }

    /** Host: one client tick: the local player's mirror, queued tasks and packets, Forge's ClientTickEvent START/END, screen, HUD and sounds. */
    public void tick() {
        syncFromServer();
        Runnable r;
        while ((r = tasks.poll()) != null) r.run();
        LocalConnection.runClientWork();
        // The server's word that the player died comes after the packets sent while dying: the death screen opens then.
        boolean dead = f_91074_ != null && f_91074_.m_21224_();
        if (dead && !deadShown) m_91152_(new net.minecraft.client.gui.screens.DeathScreen(null, f_91073_.m_6106_().m_5466_()));
        // Respawned some other way than through the death screen's button: it goes with the death.
        if (!dead && deadShown && f_91080_ instanceof net.minecraft.client.gui.screens.DeathScreen) m_91152_(null);
        deadShown = dead;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91074_ != null) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, f_91074_));
            f_91074_.m_36335_().m_41518_();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, f_91074_));
        }
        if (f_91080_ != null) f_91080_.m_86600_();
        f_91065_.tick();
        soundManager.tick();
        if (f_91073_ != null) {
            particleEngine.tick();
            for (Entity e : f_91073_.m_104735_()) m_91290_().tickAnimationsInternal(e);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        if (f_91074_ != null) f_91074_.pushToServer();
        ticks++;
    }

    /** Host: draws one frame: the HUD overlays (when in a level and not hidden with F1) and the open screen, with Forge's render events. */
    public void renderFrame(float partialTick, int mouseX, int mouseY) {
        renderFrame(new GuiGraphics(this, m_91269_().m_110104_()), partialTick, mouseX, mouseY);
    }

    /** Host: one frame drawn through the given graphics. */
    public void renderFrame(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        frameTime = partialTick;
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, partialTick));
        if (f_91073_ != null && f_91074_ != null) {
            f_91063_.m_109153_().setup(f_91073_, f_91074_, false, false, partialTick);
            renderLevelInternal(partialTick);
        }
        int w = window.m_85445_(), h = window.m_85446_();
        if (f_91073_ != null && f_91074_ != null && !f_91066_.f_92062_
                && !MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(window, g, partialTick))) {
            for (NamedGuiOverlay o : overlays) {
                if (MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(window, g, partialTick, o))) continue;
                o.overlay().render((ForgeGui) f_91065_, g, partialTick, w, h);
                MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(window, g, partialTick, o));
            }
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(window, g, partialTick));
        }
        Screen s = f_91080_;
        if (s != null && !MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(s, g, mouseX, mouseY, partialTick))) {
            s.m_88315_(g, mouseX, mouseY, partialTick);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(s, g, mouseX, mouseY, partialTick));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, partialTick));
    }

    /** Host: the level's part of a frame (nothing is drawn): Forge's camera, fov and fog events (the fog kept in RenderSystem),
     *  the dimension effects' fog colour and sky, then, with a GL context, each RenderLevelStageEvent stage. */
    private void renderLevelInternal(float partialTick) {
        Camera cam = f_91063_.m_109153_();
        var angles = new net.minecraftforge.client.event.ViewportEvent.ComputeCameraAngles(cam, partialTick, cam.m_90590_(), cam.m_90589_(), 0f);
        MinecraftForge.EVENT_BUS.post(angles);
        cam.setRotation(angles.getYaw(), angles.getPitch());
        // Starts from a fixed 70 degrees; the game starts from its field-of-view option and the
        // player's modifiers.
        var fov = new net.minecraftforge.client.event.ViewportEvent.ComputeFov(cam, partialTick, 70.0);
        MinecraftForge.EVENT_BUS.post(fov);
        var effects = net.minecraft.client.renderer.DimensionSpecialEffects.effectsInternal(new ResourceLocation(f_91073_.m_6042_().effects));
        // A fixed base colour here; the game derives it from the sky, the biome and the time of
        // day.
        net.minecraft.world.phys.Vec3 fog = new net.minecraft.world.phys.Vec3(0.75, 0.85, 1.0);
        if (effects != null) fog = effects.m_5927_(fog, 1f);
        var color = new net.minecraftforge.client.event.ViewportEvent.ComputeFogColor(cam, partialTick, (float) fog.f_82479_, (float) fog.f_82480_, (float) fog.f_82481_);
        MinecraftForge.EVENT_BUS.post(color);
        com.mojang.blaze3d.systems.RenderSystem.setShaderFogColor(color.getRed(), color.getGreen(), color.getBlue());
        float far = f_91066_.m_231984_().m_231551_() * 16f;
        var pose = new com.mojang.blaze3d.vertex.PoseStack();
        pose.m_85850_().m_252922_().rotateX((float) Math.toRadians(cam.m_90589_())).rotateY((float) Math.toRadians(cam.m_90590_() + 180f));
        var projection = new org.joml.Matrix4f().setPerspective((float) Math.toRadians(fov.getFOV()), window.m_85441_() / (float) window.m_85442_(), 0.05f, far * 4f);
        Runnable setupFog = () -> fogInternal(net.minecraft.client.renderer.FogRenderer.FogMode.FOG_SKY, cam, partialTick, 0f, far);
        setupFog.run();
        if (effects != null) effects.renderSky(f_91073_, (int) ticks, partialTick, pose, cam, projection, false, setupFog);
        fogInternal(net.minecraft.client.renderer.FogRenderer.FogMode.FOG_TERRAIN, cam, partialTick, far - Math.max(4f, Math.min(far / 10f, 64f)), far);
        // The level itself is drawn only where there is GL to draw with (a window): its stage handlers make GL calls of their own.
        if (!com.mojang.blaze3d.platform.Window.hasGlContext()) return;
        for (var stage : net.minecraftforge.client.event.RenderLevelStageEvent.Stage.values())
            MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RenderLevelStageEvent(stage, pose, projection, partialTick, cam));
    }

    /** Host: one fog set-up; a cancelled RenderFog applies the distances and shape the handlers set. */
    private static void fogInternal(net.minecraft.client.renderer.FogRenderer.FogMode mode, Camera cam, float partialTick, float near, float far) {
        var e = new net.minecraftforge.client.event.ViewportEvent.RenderFog(mode, cam.m_167685_(), cam, partialTick, near, far, com.mojang.blaze3d.shaders.FogShape.SPHERE);
        boolean set = MinecraftForge.EVENT_BUS.post(e);
        com.mojang.blaze3d.systems.RenderSystem.setShaderFogStart(set ? e.getNearPlaneDistance() : near);
        com.mojang.blaze3d.systems.RenderSystem.setShaderFogEnd(set ? e.getFarPlaneDistance() : far);
        com.mojang.blaze3d.systems.RenderSystem.setShaderFogShape(set ? e.getFogShape() : com.mojang.blaze3d.shaders.FogShape.SPHERE);
    }

    /** Host: a key press as the keyboard handler delivers it: to the open screen (after Forge's KeyPressed.Pre). */
    public boolean keyPressed(int key, int scan, int mods) {
        Screen s = f_91080_;
        if (s == null || MinecraftForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(s, key, scan, mods))) return false;
        return s.m_7933_(key, scan, mods);
    }

    /** Host: a typed character, to the open screen. */
    public boolean charTyped(char c) {
        // Modifiers are always 0 and no CharacterTyped events are posted, unlike Forge's keyboard
        // handler.
        return f_91080_ != null && f_91080_.m_5534_(c, 0);
    }

    /** Host: a raw mouse button press or release (GLFW action), as the mouse handler posts it before the game sees it. */
    public boolean mouseButton(int button, int action, int mods) {
        return !MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.InputEvent.MouseButton.Pre(button, action, mods));
    }

    /** Host: a mouse click (GUI coordinates) on the open screen (after Forge's MouseButtonPressed.Pre). */
    public boolean mouseClicked(double x, double y, int button) {
        Screen s = f_91080_;
        if (s == null || MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(s, x, y, button))) return false;
        return s.m_6375_(x, y, button);
    }

    /** Host: the player joins: the client level views the player's server level, the local player mirrors it. */
    public void joinWorld(Supplier<ServerPlayer> serverPlayer) {
        this.serverPlayer = serverPlayer;
        soundManager.m_120405_();
        ServerPlayer sp = serverPlayer.get();
        f_91073_ = new ClientLevel(sp.m_284548_());
        particleEngine.setLevel(f_91073_);
        f_91074_ = new LocalPlayer(f_91073_, sp);
        f_91072_ = new MultiPlayerGameMode(this);
        chatRead = 0;
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(f_91074_));
        m_91152_(new ReceivingLevelScreen());
    }

    /** Host: the player leaves: LoggingOut is posted, level and player are dropped, the title screen shows. */
    public void leaveWorld() {
        if (f_91074_ != null) MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(f_91074_));
        f_91073_ = null;
        f_91074_ = null;
        f_91072_ = null;
        serverPlayer = null;
        m_91152_(null);
    }

    /** A new server player or a new server level (respawn, dimension change) gives a new local player (and level), as a real client gets. */
    private void syncFromServer() {
        if (serverPlayer == null || f_91074_ == null) return;
        ServerPlayer sp = serverPlayer.get();
        if (sp == null) return;
        if (sp != f_91074_.getServerPlayer() || sp.m_284548_() != f_91073_.getServerLevel()) {
            LocalPlayer old = f_91074_;
            if (sp.m_284548_() != f_91073_.getServerLevel()) {
                f_91073_ = new ClientLevel(sp.m_284548_());
                particleEngine.setLevel(f_91073_);
            }
            boolean newLevel = f_91073_ != old.m_9236_();
            if (sp != old.getServerPlayer()) chatRead = 0;
            f_91074_ = new LocalPlayer(f_91073_, sp);
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.Clone(old, f_91074_));
            if (newLevel) m_91152_(new ReceivingLevelScreen());
        }
        f_91074_.syncFromServer();
        List<Component> received = sp.messagesInternal();
        while (chatRead < received.size()) f_91065_.m_93076_().m_93785_(received.get(chatRead++));
        if (f_91074_.f_36096_ != f_91074_.f_36095_ && sp.f_36096_ == sp.f_36095_ && f_91080_ instanceof MenuAccess<?>) m_91152_(null);
    }

    /** Host: the overlays the mod registered (RegisterGuiOverlaysEvent), drawn bottom to top each frame. */
    public void setGuiOverlays(List<NamedGuiOverlay> overlays) { this.overlays = overlays; }

    /** Host: what the local player's respawn request runs (the server respawns the player). */
    public void setRespawnHook(Runnable hook) { this.respawnHook = hook; }

    public Runnable getRespawnHook() { return respawnHook; }

    /** Host: what the Create button of CreateWorldScreen runs (start the integrated server and join). */
    public void setCreateWorldHook(Runnable hook) { this.createWorldHook = hook; }

    public Runnable getCreateWorldHook() { return createWorldHook; }

    /** Host: what Quit on the title screen runs. */
    public void setQuitHook(Runnable hook) { this.quitHook = hook; }

    public Runnable getQuitHook() { return quitHook; }

    /** Host: where a line sent from the chat screen goes (a leading / runs a command). */
    public void setChatHandler(Consumer<String> handler) { this.chatHandler = handler; }

    public Consumer<String> getChatHandler() { return chatHandler; }

    /** Host: window focus (m_91302_). */
    public void setWindowActive(boolean active) { this.windowActive = active; }

    /** Host: client ticks run so far. */
    public long getTicks() { return ticks; }
}
