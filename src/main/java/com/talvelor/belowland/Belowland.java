/*
 * Sets up the mod when Forge loads it: the constructor attaches the content registries to the mod
 * event bus, hooks four lifecycle listeners, and subscribes gameplay handlers on the global Forge
 * bus. Event objects are handed to the static registries of EventManager and SleepEventManager,
 * six at construction and the rest during common setup. Common setup queues networking and
 * TerraBlender biome work to run on the main thread. Client setup adds fog and sound handlers. The
 * renderer listener binds each entity type to its renderer factory, and the attribute listener
 * gives ten entity types their attribute sets.
 */
package com.talvelor.belowland;

import com.talvelor.belowland.block.ModBlocks;
import com.talvelor.belowland.block.entity.ModBlockEntities;
import com.talvelor.belowland.client.ClientSetup;
import com.talvelor.belowland.client.fog.LiminalBridgesFogHandler;
import com.talvelor.belowland.client.fog.LiminalSandcastlesFogHandler;
import com.talvelor.belowland.client.fog.LiminalWaysFogHandler;
import com.talvelor.belowland.client.fog.MazeFogHandler;
import com.talvelor.belowland.client.fog.OakhallwaysFogHandler;
import com.talvelor.belowland.client.fog.PathwaysFogHandler;
import com.talvelor.belowland.client.stardial.StardialRenderer;
import com.talvelor.belowland.dimension.ModFeatures;
import com.talvelor.belowland.dimension.bedrockmaze.MazeEntryHandler;
import com.talvelor.belowland.dimension.ladder.ModStructureProcessors;
import com.talvelor.belowland.dimension.oakhallways.OakhallwaysEntryHandler;
import com.talvelor.belowland.entity.ContenderEntity;
import com.talvelor.belowland.entity.DenaturedEntity;
import com.talvelor.belowland.entity.DistortedEntity;
import com.talvelor.belowland.entity.FromTheFogEntity;
import com.talvelor.belowland.entity.GossiperEntity;
import com.talvelor.belowland.entity.HallucinationEntity;
import com.talvelor.belowland.entity.KolossosEntity;
import com.talvelor.belowland.entity.MeltingGuyEntity;
import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.entity.ModSounds;
import com.talvelor.belowland.entity.UmbrellamanEntity;
import com.talvelor.belowland.entity.VxEntity;
import com.talvelor.belowland.entity.client.BananamanRenderer;
import com.talvelor.belowland.entity.client.ConcreteProjectileRenderer;
import com.talvelor.belowland.entity.client.ContenderRenderer;
import com.talvelor.belowland.entity.client.CrowGuyRenderer;
import com.talvelor.belowland.entity.client.DenaturedRenderer;
import com.talvelor.belowland.entity.client.DesolationPortalRenderer;
import com.talvelor.belowland.entity.client.DistortedRenderer;
import com.talvelor.belowland.entity.client.FallingChainRenderer;
import com.talvelor.belowland.entity.client.FromTheFogRenderer;
import com.talvelor.belowland.entity.client.GossiperRenderer;
import com.talvelor.belowland.entity.client.HallucinationEntityRenderer;
import com.talvelor.belowland.entity.client.IloveyouRenderer;
import com.talvelor.belowland.entity.client.KolossosRenderer;
import com.talvelor.belowland.entity.client.LightsoutRenderer;
import com.talvelor.belowland.entity.client.MeltingGuyRenderer;
import com.talvelor.belowland.entity.client.MimicerRenderer;
import com.talvelor.belowland.entity.client.SplitRenderer;
import com.talvelor.belowland.entity.client.UmbrellamanRenderer;
import com.talvelor.belowland.entity.client.VxEntityRenderer;
import com.talvelor.belowland.entity.client.WhymeRenderer;
import com.talvelor.belowland.entity.watch.client.WatchRenderer;
import com.talvelor.belowland.event.AnimalsStaringEvent;
import com.talvelor.belowland.event.BelowlandSleepBlocker;
import com.talvelor.belowland.event.CensorBarCaveEvent;
import com.talvelor.belowland.event.CensorBarSkyEvent;
import com.talvelor.belowland.event.ContenderRaidEvent;
import com.talvelor.belowland.event.CrowGuySkyEvent;
import com.talvelor.belowland.event.CrownedEvent;
import com.talvelor.belowland.event.DenaturedEvent;
import com.talvelor.belowland.event.DistortedInfectionEvent;
import com.talvelor.belowland.event.EthanDeceiveSpawnEvent;
import com.talvelor.belowland.event.EthanSpawnEvent;
import com.talvelor.belowland.event.EventManager;
import com.talvelor.belowland.event.GoodMemoriesSleepEvent;
import com.talvelor.belowland.event.HouseSignsEvent;
import com.talvelor.belowland.event.InventoryCensorEvent;
import com.talvelor.belowland.event.InvisibleStalkerEvent;
import com.talvelor.belowland.event.JJSpawnEvent;
import com.talvelor.belowland.event.LittleJohnSpawnEvent;
import com.talvelor.belowland.event.MantisHuntEvent;
import com.talvelor.belowland.event.MimicSpawnEvent;
import com.talvelor.belowland.event.MimicerSleepEvent;
import com.talvelor.belowland.event.MissingTextureHauntEvent;
import com.talvelor.belowland.event.SleepEventManager;
import com.talvelor.belowland.event.StalkerSleepEvent;
import com.talvelor.belowland.event.TheFogEvent;
import com.talvelor.belowland.event.TheFogHardEvent;
import com.talvelor.belowland.event.TheFogMediumEvent;
import com.talvelor.belowland.event.ZzzzzzEvent;
import com.talvelor.belowland.event.cave.CuratorSpawnEvent;
import com.talvelor.belowland.event.cave.DistantMiningEvent;
import com.talvelor.belowland.event.cave.HeartbeatEvent;
import com.talvelor.belowland.event.cave.IloveyouSpawnEvent;
import com.talvelor.belowland.event.cave.LightsoutSpawnEvent;
import com.talvelor.belowland.event.cave.PheelySpawnEvent;
import com.talvelor.belowland.event.cave.WhymeSpawnEvent;
import com.talvelor.belowland.event.hallucination.HallucinationChaseEvent;
import com.talvelor.belowland.event.hallucination.HallucinationHideEvent;
import com.talvelor.belowland.event.hallucination.HallucinationSeekEvent;
import com.talvelor.belowland.event.impl.SpawnStructureEvent;
import com.talvelor.belowland.house.HouseTracker;
import com.talvelor.belowland.item.ModItems;
import com.talvelor.belowland.item.ModMenus;
import com.talvelor.belowland.network.ModNetworking;
import com.talvelor.belowland.particle.ModParticles;
import com.talvelor.belowland.worldgen.CorruptedFungusRegion;
import com.talvelor.belowland.worldgen.CorruptedFungusSurfaceRules;
import com.mojang.logging.LogUtils;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

import software.bernie.geckolib.GeckoLib;

import terrablender.api.Regions;
import terrablender.api.SurfaceRuleManager;

/**
 * The annotation value has to match the mod id declared in the mod metadata so Forge constructs
 * this class for the mod. Forge builds it once per launch, and that construction runs everything
 * in the constructor below.
 */
@Mod(Belowland.MODID)
public class Belowland {
    /**
     * Serves as the namespace of the TerraBlender region ResourceLocation and as the owner key for
     * the surface rules in commonSetup. Changing it changes both identifiers.
     */
    public static final String MODID = "belowland";
    /**
     * One logger shared across the mod; OldMinecraftToggle also logs through it when reading or
     * saving its file fails.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    public Belowland() {
        // The mod bus carries registry and lifecycle events for this mod alone, while
        // MinecraftForge.EVENT_BUS below carries in-game events. Registries and lifecycle
        // listeners must be attached here during construction, before Forge fires those events.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // GeckoLib is initialized before any registry or renderer is attached.
        GeckoLib.initialize();

        // Each registry class receives the mod bus so its entries are created when Forge fires the
        // registry events. The ModEntities suppliers read with get() in entityAttributes and
        // registerRenderers resolve only after that has happened, and those listeners run later.
        ModEntities.register(modBus);
        ModItems.register(modBus);
        ModMenus.register(modBus);
        ModSounds.register(modBus);
        ModFeatures.register(modBus);
        ModParticles.register(modBus);
        ModBlocks.register(modBus);
        ModBlockEntities.register(modBus);
        ModStructureProcessors.register(modBus);

        // These four private methods are referenced only here. The mod bus picks which event
        // reaches each method from the event type in its parameter, so renaming a parameter type
        // changes which event it receives.
        modBus.addListener(this::commonSetup);
        modBus.addListener(this::clientSetup);
        modBus.addListener(this::entityAttributes);
        modBus.addListener(this::registerRenderers);

        MinecraftForge.EVENT_BUS.register(this);
        // EventManager is subscribed as an instance so it receives game events. That is separate
        // from the static EventManager.register calls, which add individual events to it.
        MinecraftForge.EVENT_BUS.register(new EventManager());
        MinecraftForge.EVENT_BUS.register(new BelowlandSleepBlocker());
        MinecraftForge.EVENT_BUS.register(new SleepEventManager());
        MinecraftForge.EVENT_BUS.register(new com.talvelor.belowland.event.sleep.WatchEvent());
        MinecraftForge.EVENT_BUS.register(new HouseTracker());
        MinecraftForge.EVENT_BUS.register(new com.talvelor.belowland.command.CommandRegistry());
        // Passing a Class subscribes only its static @SubscribeEvent methods, whereas the
        // instances passed above subscribe their instance methods. Swapping one form for the other
        // silently drops the handlers.
        MinecraftForge.EVENT_BUS.register(MazeEntryHandler.class);
        MinecraftForge.EVENT_BUS.register(com.talvelor.belowland.event.EnmazedSpawnEvent.class);
        MinecraftForge.EVENT_BUS.register(OakhallwaysEntryHandler.class);
        MinecraftForge.EVENT_BUS.register(com.talvelor.belowland.liquid.LiquidCommand.class);
        // These six events are added during construction, before commonSetup adds the rest, so
        // they reach EventManager first.
        EventManager.register(new com.talvelor.belowland.event.ForceScreenshotEvent());
        EventManager.register(new com.talvelor.belowland.event.FakeRenderErrorEvent());
        EventManager.register(new com.talvelor.belowland.event.MemoriesReminderEvent());
        EventManager.register(new com.talvelor.belowland.event.GossiperEvent());
        EventManager.register(new com.talvelor.belowland.event.SkyFoundEvent());
        EventManager.register(new com.talvelor.belowland.event.ChainsFromSkyEvent());

        // Reading Config.SPEC triggers Config's static initializer, which builds the spec. COMMON
        // type means a single file loaded on both client and server.
        ModLoadingContext.get().registerConfig(
                net.minecraftforge.fml.config.ModConfig.Type.COMMON, Config.SPEC);

        LOGGER.info("[Belowland] Mod construction complete.");
    }

    /**
     * Forge may run common setup in parallel with other mods. The three enqueueWork calls defer
     * their tasks to the main thread after this event, while the EventManager, SleepEventManager
     * and bus registrations in this method run right away on the setup thread.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
        // Network channels are created inside the queued work, so they do not exist yet while the
        // rest of this method runs.
        event.enqueueWork(ModNetworking::register);
        event.enqueueWork(com.talvelor.belowland.network.MimicerNetwork::register);

        // Register Corrupted Fungus biome with TerraBlender.
        event.enqueueWork(() -> {
            // The 1 is TerraBlender's region weight, which sets how often this overworld region is
            // chosen relative to other regions.
            Regions.register(new CorruptedFungusRegion(
                    new ResourceLocation(MODID, "overworld"), 1));
            // The rules are registered under MODID in the overworld category. makeRules is called
            // once here to build them.
            SurfaceRuleManager.addSurfaceRules(
                    SurfaceRuleManager.RuleCategory.OVERWORLD,
                    MODID,
                    CorruptedFungusSurfaceRules.makeRules());
        });

        // Each call passes a new instance to EventManager's static registry. These calls are not
        // queued through enqueueWork, so they complete before the networking and biome work runs.
        EventManager.register(new ZzzzzzEvent());
        EventManager.register(new InventoryCensorEvent());
        EventManager.register(new DistantMiningEvent());
        EventManager.register(new HeartbeatEvent());

        EventManager.register(new TheFogMediumEvent());
        EventManager.register(new TheFogHardEvent());
        EventManager.register(new MissingTextureHauntEvent());

        EventManager.register(new JJSpawnEvent());
        EventManager.register(new MimicSpawnEvent());
        EventManager.register(new AnimalsStaringEvent());
        EventManager.register(new InvisibleStalkerEvent());

        // Ethan
        EventManager.register(new EthanSpawnEvent());
        EventManager.register(new EthanDeceiveSpawnEvent());

        EventManager.register(new HouseSignsEvent());
        EventManager.register(new CensorBarSkyEvent());
        EventManager.register(new CensorBarCaveEvent());

        // Cave spawn events
        EventManager.register(new LightsoutSpawnEvent());
        EventManager.register(new WhymeSpawnEvent());
        EventManager.register(new IloveyouSpawnEvent());
        EventManager.register(new PheelySpawnEvent());
        EventManager.register(new CuratorSpawnEvent());
        EventManager.register(new MantisHuntEvent());

        // Mantis spawn
        EventManager.register(new com.talvelor.belowland.event.cave.MantisSpawnEvent());

        // Vx
        EventManager.register(new com.talvelor.belowland.event.vx.VxStalkEvent());
        EventManager.register(new com.talvelor.belowland.event.vx.VxSkyStalkEvent());
        EventManager.register(new com.talvelor.belowland.event.vx.VxStalkDialogueEvent());
        EventManager.register(new com.talvelor.belowland.event.vx.VxChaseEvent());

        // Hallucination
        EventManager.register(new HallucinationHideEvent());
        EventManager.register(new HallucinationSeekEvent());
        EventManager.register(new HallucinationChaseEvent());

        // Little John
        EventManager.register(new LittleJohnSpawnEvent());

        // Crowned
        EventManager.register(new CrownedEvent());

        // Distorted infection
        EventManager.register(new DistortedInfectionEvent());

        // Denatured
        EventManager.register(new DenaturedEvent());

        // Structure spawns
        EventManager.register(new SpawnStructureEvent());

        // Contender raid + crow guy
        EventManager.register(new ContenderRaidEvent());
        EventManager.register(new CrowGuySkyEvent());

        EventManager.register(new TheFogEvent());

        // GoodMemoriesSleepEvent is registered without a Trigger and so uses SleepEventManager's
        // default. The next two are registered explicitly with ON_SLEEP_START.
        SleepEventManager.register(new GoodMemoriesSleepEvent());
        SleepEventManager.register(new StalkerSleepEvent(), SleepEventManager.Trigger.ON_SLEEP_START);
        SleepEventManager.register(new MimicerSleepEvent(), SleepEventManager.Trigger.ON_SLEEP_START);

        // Although the class sits in a client package, it is registered from common setup, so it
        // is subscribed on both physical sides.
        MinecraftForge.EVENT_BUS.register(new com.talvelor.belowland.client.event.BlockPlacementTracker());
    }

    /**
     * Runs only on the physical client. ClientSetup.init runs first, then the handler classes are
     * subscribed by their static methods.
     */
    private void clientSetup(FMLClientSetupEvent event) {
        ClientSetup.init(event);

        MinecraftForge.EVENT_BUS.register(MazeFogHandler.class);
        MinecraftForge.EVENT_BUS.register(OakhallwaysFogHandler.class);
        MinecraftForge.EVENT_BUS.register(PathwaysFogHandler.class);
        MinecraftForge.EVENT_BUS.register(LiminalWaysFogHandler.class);
        MinecraftForge.EVENT_BUS.register(LiminalBridgesFogHandler.class);
        MinecraftForge.EVENT_BUS.register(LiminalSandcastlesFogHandler.class);
        MinecraftForge.EVENT_BUS.register(com.talvelor.belowland.client.sound.KolossosTerrorHandler.class);
    }

    /**
     * Attribute sets are supplied for ten entity types. Each builder from createAttributes passes
     * through m_22265_, and the result is stored for that type. A living entity type with no entry
     * here cannot be given attributes when it spawns, so a new living entity type needs a line
     * added.
     */
    private void entityAttributes(EntityAttributeCreationEvent event) {
        event.put(ModEntities.GOSSIPER.get(), GossiperEntity.createAttributes().m_22265_());
        event.put(ModEntities.DISTORTED.get(), DistortedEntity.createAttributes().m_22265_());
        event.put(ModEntities.VX.get(), VxEntity.createAttributes().m_22265_());
        event.put(ModEntities.CONTENDER.get(), ContenderEntity.createAttributes().m_22265_());
        event.put(ModEntities.HALLUCINATION.get(), HallucinationEntity.createAttributes().m_22265_());
        event.put(ModEntities.KOLOSSOS.get(), KolossosEntity.createAttributes().m_22265_());
        event.put(ModEntities.UMBRELLAMAN.get(), UmbrellamanEntity.createAttributes().m_22265_());
        event.put(ModEntities.FROM_THE_FOG.get(), FromTheFogEntity.createAttributes().m_22265_());
        event.put(ModEntities.MELTING_GUY.get(), MeltingGuyEntity.createAttributes().m_22265_());
        event.put(ModEntities.DENATURED.get(), DenaturedEntity.createAttributes().m_22265_());
    }

    /**
     * Maps each entity type to a renderer factory. The game calls each factory with a renderer
     * context when it builds its renderers, so no renderer is constructed in this method.
     */
    private void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.GOSSIPER.get(), GossiperRenderer::new);
        event.registerEntityRenderer(ModEntities.DISTORTED.get(), DistortedRenderer::new);
        event.registerEntityRenderer(ModEntities.BANANAMAN.get(), BananamanRenderer::new);
        event.registerEntityRenderer(ModEntities.MIMICER.get(), MimicerRenderer::new);
        event.registerEntityRenderer(ModEntities.FALLING_CHAIN.get(), FallingChainRenderer::new);
        event.registerEntityRenderer(ModEntities.CROWGUY.get(), CrowGuyRenderer::new);
        event.registerEntityRenderer(ModEntities.CONTENDER.get(), ContenderRenderer::new);
        event.registerEntityRenderer(ModEntities.FROM_THE_FOG.get(), FromTheFogRenderer::new);
        event.registerEntityRenderer(ModEntities.LIGHTSOUT.get(), LightsoutRenderer::new);
        event.registerEntityRenderer(ModEntities.WHYME.get(), WhymeRenderer::new);
        event.registerEntityRenderer(ModEntities.ILOVEYOU.get(), IloveyouRenderer::new);
        event.registerEntityRenderer(ModEntities.VX.get(), VxEntityRenderer::new);
        event.registerEntityRenderer(ModEntities.HALLUCINATION.get(), HallucinationEntityRenderer::new);
        event.registerEntityRenderer(ModEntities.KOLOSSOS.get(), KolossosRenderer::new);
        event.registerEntityRenderer(ModEntities.DESOLATION_PORTAL.get(), DesolationPortalRenderer::new);
        // FLAMING_ARROW uses vanilla ThrownItemRenderer, which draws the item that the entity
        // supplies rather than a custom model.
        event.registerEntityRenderer(ModEntities.FLAMING_ARROW.get(), net.minecraft.client.renderer.entity.ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.SPLIT.get(), SplitRenderer::new);
        event.registerEntityRenderer(ModEntities.UMBRELLAMAN.get(), UmbrellamanRenderer::new);
        event.registerEntityRenderer(ModEntities.WATCH.get(), WatchRenderer::new);
        event.registerEntityRenderer(ModEntities.STARDIAL.get(), StardialRenderer::new);
        event.registerEntityRenderer(ModEntities.MELTING_GUY.get(), MeltingGuyRenderer::new);
        event.registerEntityRenderer(ModEntities.DENATURED.get(), DenaturedRenderer::new);
        event.registerEntityRenderer(ModEntities.CONCRETE_PROJECTILE.get(), ConcreteProjectileRenderer::new);
    }
}
