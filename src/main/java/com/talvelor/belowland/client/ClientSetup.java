/*
 * Registers the mod's client-only hooks on the mod event bus: one key mapping, HUD overlays,
 * tooltip renderers, item and block tints, icon decorations, particle providers, dimension sky
 * effects, the Belowpack screen, and entity renderers. Each method handles one Forge registration
 * event and only connects mod objects to their client renderers or handlers; none of them keeps
 * state. The two FMLClientSetupEvent handlers queue their work with enqueueWork so that it runs on
 * the main thread. The init handler also sets up the lighting mode, fragment item animation,
 * cutscenes and Forge-bus listeners.
 */
package com.talvelor.belowland.client;

import com.talvelor.belowland.block.ModBlocks;
import com.talvelor.belowland.client.dimension.BelowlandDimensionEffects;
import com.talvelor.belowland.client.gui.BelowpackScreen;
import com.talvelor.belowland.client.gui.ClimbVignetteOverlay;
import com.talvelor.belowland.client.gui.PerkIndicators;
import com.talvelor.belowland.client.gui.StaminaBarOverlay;
import com.talvelor.belowland.client.item.DesolationColors;
import com.talvelor.belowland.client.item.FragmentIconGlow;
import com.talvelor.belowland.client.item.LightAmuletIconGlow;
import com.talvelor.belowland.client.item.LiminalFragmentIcon;
import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.entity.client.BelowlandWormRenderer;
import com.talvelor.belowland.entity.client.CorruptedMindGroundRenderer;
import com.talvelor.belowland.entity.client.CorruptedMindWingerRenderer;
import com.talvelor.belowland.entity.client.CuratorRenderer;
import com.talvelor.belowland.entity.client.EnmazedRenderer;
import com.talvelor.belowland.entity.client.EthanRenderer;
import com.talvelor.belowland.entity.client.FlamingArrowRenderer;
import com.talvelor.belowland.entity.client.InfectedBeeRenderer;
import com.talvelor.belowland.entity.client.InfectedChickenRenderer;
import com.talvelor.belowland.entity.client.InfectedCowRenderer;
import com.talvelor.belowland.entity.client.InfectedPigRenderer;
import com.talvelor.belowland.entity.client.InfectedSheepRenderer;
import com.talvelor.belowland.entity.client.JJRenderer;
import com.talvelor.belowland.entity.client.LittleJohnRenderer;
import com.talvelor.belowland.entity.client.MantisRenderer;
import com.talvelor.belowland.entity.client.MimicRenderer;
import com.talvelor.belowland.entity.client.PheelyRenderer;
import com.talvelor.belowland.entity.client.ZzzzzzRenderer;
import com.talvelor.belowland.entity.decaworker.client.DecaworkerSproutRenderer;
import com.talvelor.belowland.item.ModItems;
import com.talvelor.belowland.item.belowpack.BelowpackMenu;
import com.talvelor.belowland.particle.BowGlowParticle;
import com.talvelor.belowland.particle.DashSparkParticle;
import com.talvelor.belowland.particle.DropletParticle;
import com.talvelor.belowland.particle.ModParticles;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "belowland", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientSetup {

    /**
     * A single shared value for both the item and block colour handlers, so that infected blocks
     * look the same when placed and in the inventory.
     */
    private static final int CORRUPTED_GRASS_BROWN = 0x5F4F2A;

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        // The climb key only appears in the controls menu and gets saved bindings if it is
        // registered here.
        event.register(LadderClimbHandler.CLIMB_KEY);
    }

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        // The order of the registerAboveAll calls decides the layering, since each later overlay
        // draws over the earlier ones. The climb vignette comes first, so every full-screen effect
        // after it covers it.
        event.registerAboveAll("climb_vignette", ClimbVignetteOverlay.INSTANCE);
        // Stamina bar is layered above the crosshair.
        event.registerAbove(VanillaGuiOverlay.CROSSHAIR.id(), "stamina_bar", StaminaBarOverlay.INSTANCE);
        // TeleportFlashOverlay, PathwaysBlackoutOverlay and the three overlays further down are
        // built fresh at registration, while the others reuse a shared INSTANCE. Moving any of
        // these calls changes which overlay covers which.
        event.registerAboveAll("teleport_flash", new com.talvelor.belowland.client.gui.TeleportFlashOverlay());
        event.registerAboveAll("pathways_blackout", new com.talvelor.belowland.client.gui.PathwaysBlackoutOverlay());
        // Full-screen fade, registered after the teleport flash so it is layered above it.
        event.registerAboveAll("screen_fade", com.talvelor.belowland.client.gui.ScreenFadeOverlay.INSTANCE);
        // Desolation cinematic, layered above the screen fade.
        event.registerAboveAll("desolation_transition",
                com.talvelor.belowland.client.gui.DesolationTransitionOverlay.INSTANCE);
        // Registered after the desolation transition, so this text draws on top of that cinematic
        // and the fade below it.
        event.registerAboveAll("cinematic_text",
                com.talvelor.belowland.client.gui.CinematicTextOverlay.INSTANCE);
        // The impact flash, parry effect and censor bar are the last above-all overlays. They
        // therefore draw over the fades and cinematic text, and the censor bar is on top of
        // everything.
        event.registerAboveAll("impact_flash", new com.talvelor.belowland.client.gui.ImpactFlashOverlay());
        event.registerAboveAll("parry_effect", new com.talvelor.belowland.client.gui.ParryEffectOverlay());
        event.registerAboveAll("censor_bar", new com.talvelor.belowland.client.gui.CensorBarOverlay());
        // Hotbar frame mask, layered above the vanilla hotbar.
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "hotbar_black_frame",
                new com.talvelor.belowland.client.gui.HotbarBlackFrameOverlay());
        // Active-perk indicator strip, layered above the crosshair.
        event.registerAbove(VanillaGuiOverlay.CROSSHAIR.id(), "perk_indicators",
                PerkIndicators.INSTANCE);
    }

    @SubscribeEvent
    public static void registerTooltipComponents(RegisterClientTooltipComponentFactoriesEvent event) {
        // Each call pairs a tooltip data class with the constructor of the client component that
        // draws it. A tooltip whose data class is missing from this list has no client renderer
        // here.
        event.register(com.talvelor.belowland.client.tooltip.WavyTextTooltip.class,
                com.talvelor.belowland.client.tooltip.WavyTextClientTooltip::new);
        event.register(com.talvelor.belowland.client.tooltip.ThirdJusticeNameTooltip.class,
                com.talvelor.belowland.client.tooltip.ThirdJusticeNameClientTooltip::new);
        event.register(com.talvelor.belowland.client.tooltip.LightAmuletNameTooltip.class,
                com.talvelor.belowland.client.tooltip.LightAmuletNameClientTooltip::new);
        event.register(com.talvelor.belowland.client.tooltip.FragmentRecipeTooltip.class,
                com.talvelor.belowland.client.tooltip.FragmentRecipeClientTooltip::new);
        event.register(com.talvelor.belowland.client.tooltip.DecaworkerSproutNameTooltip.class,
                com.talvelor.belowland.client.tooltip.DecaworkerSproutNameClientTooltip::new);
        event.register(com.talvelor.belowland.client.tooltip.InfectedHookNameTooltip.class,
                com.talvelor.belowland.client.tooltip.InfectedHookNameClientTooltip::new);
        event.register(com.talvelor.belowland.client.tooltip.DesolationNameTooltip.class,
                com.talvelor.belowland.client.tooltip.DesolationNameClientTooltip::new);
        event.register(com.talvelor.belowland.client.tooltip.DesolationQuoteTooltip.class,
                com.talvelor.belowland.client.tooltip.DesolationQuoteClientTooltip::new);
    }

    /**
     * The vanilla player skin, which the Invisible Stalker renderer in init returns for every
     * entity.
     */
    private static final net.minecraft.resources.ResourceLocation STEVE_TEXTURE =
            new net.minecraft.resources.ResourceLocation("minecraft", "textures/entity/steve.png");

    /**
     * Desolation gets both this per-layer tint and the icon decoration registered in
     * registerItemDecorations.
     */
    @SubscribeEvent
    public static void registerItemColors(RegisterColorHandlersEvent.Item event) {
        // Desolation icon: tint layer 0 with the cycling Desolation colour;
        // other layers stay untinted.
        event.register((stack, tintIndex) -> tintIndex == 0
                ? DesolationColors.argb(255)
                : 0xFFFFFFFF, ModItems.DESOLATION.get());
        // Solid #5F4F2A tint for the infected-corruption blocks + vine.
        event.register((stack, tintIndex) -> CORRUPTED_GRASS_BROWN,
                ModBlocks.INFECTED_GRASS_BLOCK.get(),
                ModBlocks.INFECTED_GRASS.get(),
                ModBlocks.CORRUPTED_VINE.get());
    }

    /**
     * The lambda ignores the level and position, so the colour is the same in every biome. This
     * matches the item tint for the same three blocks.
     */
    @SubscribeEvent
    public static void registerBlockColors(RegisterColorHandlersEvent.Block event) {
        // Flat tint (ignore biome); the vine then renders identically to the
        // grass block whether biome tinting is on or off.
        event.register((state, level, pos, tintIndex) -> CORRUPTED_GRASS_BROWN,
                ModBlocks.INFECTED_GRASS_BLOCK.get(),
                ModBlocks.INFECTED_GRASS.get(),
                ModBlocks.CORRUPTED_VINE.get());
    }

    /**
     * These decorations are drawn after the item icon wherever the stack is shown in a GUI slot.
     */
    @SubscribeEvent
    public static void registerItemDecorations(RegisterItemDecorationsEvent event) {
        // Light Amulet + five fragments: glow decorations drawn over the item icon.
        event.register(ModItems.LIGHT_AMULET.get(), LightAmuletIconGlow.INSTANCE);
        // Four fragments share FragmentIconGlow and differ only in the colour constant. Liminality
        // uses its own LiminalFragmentIcon, so changing FragmentIconGlow does not affect it.
        event.register(ModItems.FRAGMENT_OF_WRATH.get(), FragmentIconGlow.WRATH_RED);
        event.register(ModItems.FRAGMENT_OF_LIGHT.get(), FragmentIconGlow.LIGHT_YELLOW);
        event.register(ModItems.FRAGMENT_OF_INFECTION.get(), FragmentIconGlow.INFECTION_BLACK);
        event.register(ModItems.FRAGMENT_OF_AFFECTION.get(), FragmentIconGlow.AFFECTION_PINK);
        event.register(ModItems.FRAGMENT_OF_LIMINALITY.get(), LiminalFragmentIcon.INSTANCE);
        event.register(ModItems.DESOLATION.get(),
                com.talvelor.belowland.client.item.DesolationIconGlow.INSTANCE);
    }

    /**
     * Each registerSpriteSet call ties a particle type to a provider that gets the sprite set from
     * that type's particle JSON.
     */
    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        // Every registerSpriteSet call in this method is required. A type that has no provider
        // here cannot be spawned on the client.
        event.registerSpriteSet(ModParticles.BOW_GLOW.get(), BowGlowParticle.Provider::new);
        event.registerSpriteSet(ModParticles.WORM_DROPLET.get(), DropletParticle.Provider::new);
        // All four dash-spark types share DashSparkParticle.Provider. Only the float passed in
        // differs (-0.14, -0.05, -0.11, -0.22), so each layer can be tuned on its own without
        // touching the others.
        event.registerSpriteSet(ModParticles.DASH_SPARK.get(),
                s -> new DashSparkParticle.Provider(s, -0.14f));
        event.registerSpriteSet(ModParticles.DASH_SPARK_LAYER1.get(),
                s -> new DashSparkParticle.Provider(s, -0.05f));
        event.registerSpriteSet(ModParticles.DASH_SPARK_LAYER2.get(),
                s -> new DashSparkParticle.Provider(s, -0.11f));
        event.registerSpriteSet(ModParticles.DASH_SPARK_LAYER3.get(),
                s -> new DashSparkParticle.Provider(s, -0.22f));
    }

    /**
     * These sky and fog effects apply to any dimension type whose "effects" field names
     * belowland:belowland_effects.
     */
    @SubscribeEvent
    public static void registerDimensionEffects(RegisterDimensionSpecialEffectsEvent event) {
        // The id must exactly match the effects key in the dimension type data. If it does not,
        // the vanilla effects are used.
        event.register(new ResourceLocation("belowland", "belowland_effects"), new BelowlandDimensionEffects());
    }

    /**
     * This handler and init both subscribe to FMLClientSetupEvent. Nothing here sets the order in
     * which they run, so neither one depends on the other.
     */
    @SubscribeEvent
    public static void registerMenuScreens(FMLClientSetupEvent event) {
        // Setup events can run off the main thread. enqueueWork defers the registration so that it
        // runs on the main thread.
        event.enqueueWork(() -> {
            // Binds the BELOWPACK menu type to a factory, so that opening that menu builds a
            // BelowpackScreen from the menu, inventory and title.
            MenuScreens.<BelowpackMenu, BelowpackScreen>m_96206_(
                    com.talvelor.belowland.item.ModMenus.BELOWPACK.get(),
                    (menu, inv, title) -> new BelowpackScreen(menu, inv, title));
        });
    }

    /**
     * Runs several separate enqueueWork blocks. The two Forge-bus registrations at the end run
     * directly, while the event is being handled, not deferred.
     */
    @SubscribeEvent
    public static void init(FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            // load runs before setOldLook, so the saved toggle state is applied only after
            // AlphaLighting has been loaded.
            com.talvelor.belowland.client.render.AlphaLighting.load();
            // Apply the "Old Minecraft Mode" toggle state.
            com.talvelor.belowland.client.render.AlphaLighting.setOldLook(
                    com.talvelor.belowland.OldMinecraftToggle.isEnabled());
            // The null checks skip the setting below if the client or that field is not available
            // yet, instead of throwing inside queued work.
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
            if (mc != null && mc.f_91066_ != null) {
                // Writes a fixed 5.0 to that option on every startup.
                mc.f_91066_.m_232018_().m_231514_(5.0);
            }
            // One renderer factory per entity type. Each factory is called with a renderer context
            // when renderers are built, not at this point.
            EntityRenderers.m_174036_(ModEntities.ZZZZZZ.get(), ZzzzzzRenderer::new);
            EntityRenderers.m_174036_(ModEntities.JJ.get(), JJRenderer::new);
            EntityRenderers.m_174036_(ModEntities.MIMIC.get(), MimicRenderer::new);
            EntityRenderers.m_174036_(ModEntities.ETHAN.get(), EthanRenderer::new);
            EntityRenderers.m_174036_(ModEntities.ENMAZED.get(), EnmazedRenderer::new);
            EntityRenderers.m_174036_(ModEntities.FLAMING_ARROW.get(), FlamingArrowRenderer::new);

            // SEA_BEAST is drawn by BelowlandWormRenderer. The renderer names do not have to match
            // the entity names.
            EntityRenderers.m_174036_(ModEntities.LITTLEJOHN.get(), LittleJohnRenderer::new);
            EntityRenderers.m_174036_(ModEntities.SEA_BEAST.get(), BelowlandWormRenderer::new);
            EntityRenderers.m_174036_(ModEntities.DECAWORKER_SPROUT.get(), DecaworkerSproutRenderer::new);
            EntityRenderers.m_174036_(ModEntities.CORRUPTED_MIND_GROUND.get(), CorruptedMindGroundRenderer::new);
            EntityRenderers.m_174036_(ModEntities.CORRUPTED_MIND_WINGER.get(), CorruptedMindWingerRenderer::new);
            EntityRenderers.m_174036_(ModEntities.INFECTED_SHEEP.get(), InfectedSheepRenderer::new);
            EntityRenderers.m_174036_(ModEntities.INFECTED_CHICKEN.get(), InfectedChickenRenderer::new);
            EntityRenderers.m_174036_(ModEntities.INFECTED_PIG.get(), InfectedPigRenderer::new);
            EntityRenderers.m_174036_(ModEntities.INFECTED_COW.get(), InfectedCowRenderer::new);
            EntityRenderers.m_174036_(ModEntities.INFECTED_BEE.get(), InfectedBeeRenderer::new);
            EntityRenderers.m_174036_(ModEntities.PHEELY.get(), PheelyRenderer::new);
            EntityRenderers.m_174036_(ModEntities.CURATOR.get(), CuratorRenderer::new);
            // Adding a new entity type needs a matching line in this block.
            EntityRenderers.m_174036_(ModEntities.MANTIS.get(), MantisRenderer::new);
            // Invisible Stalker renders as a player model with the Steve texture.
            EntityRenderers.m_174036_(ModEntities.INVISIBLE_STALKER.get(), ctx ->
                    new net.minecraft.client.renderer.entity.HumanoidMobRenderer<
                            com.talvelor.belowland.entity.InvisibleStalkerEntity,
                            net.minecraft.client.model.HumanoidModel<com.talvelor.belowland.entity.InvisibleStalkerEntity>>(
                            ctx, new net.minecraft.client.model.HumanoidModel<>(
                                    ctx.m_174023_(net.minecraft.client.model.geom.ModelLayers.f_171162_)),
                            0.5f) {
                        // Overrides the texture lookup so that every Invisible Stalker uses
                        // STEVE_TEXTURE, whatever state the entity is in. The 0.5f passed above is
                        // the shadow radius.
                        @Override public net.minecraft.resources.ResourceLocation m_5478_(
                                com.talvelor.belowland.entity.InvisibleStalkerEntity e) {
                            return STEVE_TEXTURE;
                        }
                    });
        });
        // A separate queued task, so that a failure in the eyeflare property setup stays apart
        // from the renderer block above.
        event.enqueueWork(() -> com.talvelor.belowland.client.eyeflare.EyeflareEffectHandler.registerItemProperties());
        // Register the frame-animation predicate on every fragment.
        event.enqueueWork(() -> {
            // Every fragment gets the same "frame" property. Their model overrides read it to pick
            // one of two textures.
            registerFragmentFrameAnimation(ModItems.FRAGMENT_OF_WRATH.get());
            registerFragmentFrameAnimation(ModItems.FRAGMENT_OF_LIGHT.get());
            registerFragmentFrameAnimation(ModItems.FRAGMENT_OF_INFECTION.get());
            registerFragmentFrameAnimation(ModItems.FRAGMENT_OF_AFFECTION.get());
            registerFragmentFrameAnimation(ModItems.FRAGMENT_OF_LIMINALITY.get());
        });
        // Wire up cinematic events.
        event.enqueueWork(() -> com.talvelor.belowland.client.cutscene.Cutscenes.registerAll());
        // Register the maze fog and ambient sound handlers on the Forge bus.
        MinecraftForge.EVENT_BUS.register(com.talvelor.belowland.client.fog.MazeFogHandler.class);
        // Registering the Class object subscribes its static @SubscribeEvent methods to the Forge
        // bus, not the mod bus, because fog and sound events are fired there.
        MinecraftForge.EVENT_BUS.register(com.talvelor.belowland.client.sound.MazeAmbientController.class);
    }

    /**
     * Registers the "frame" item property, which alternates between 0 and 1
     * twelve times per second so the model overrides can flip frames.
     */
    private static void registerFragmentFrameAnimation(net.minecraft.world.item.Item fragment) {
        // The property name belowland:frame must match the predicate name used in the fragments'
        // item model overrides.
        ItemProperties.register(
                fragment,
                new net.minecraft.resources.ResourceLocation("belowland", "frame"),
                (stack, world, entity, seed) -> {
                    // Uses wall-clock time, not game ticks. The stack, world, entity and seed are
                    // ignored, so all fragments flip together, and they keep animating while the
                    // game is paused.
                    long t = System.currentTimeMillis();
                    // Counts 1/12-second steps. For example, t=1083 gives 12996/1000=12, while
                    // t=1084 gives 13008/1000=13. Multiplying before dividing keeps the
                    // millisecond precision, and t*12 cannot overflow a long.
                    long frame = (t * 12) / 1000L;
                    // Even steps return 0.0 and odd steps return 1.0. For example, step 12 gives
                    // 0.0 and step 13 gives 1.0, so each frame is shown for about 83 ms.
                    return (frame % 2) == 1 ? 1.0f : 0.0f;
                });
    }
}
