// Host part of the Forge stand-in: loads the mod as FML does and keeps what its registration events collected.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.*;
import java.util.*;
import java.util.function.Function;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.IItemDecorator;
import net.minecraftforge.client.event.*;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegisterEvent;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class ModLoader {
    public static final String MOD_PACKAGE = "com.talvelor.belowland";
    private static final String MOD_DESC = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER_DESC = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    private static Object modInstance;
    private static String modId;
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> ENTITY_ATTRIBUTES = new LinkedHashMap<>();
    private static final Map<ResourceLocation, BakedModel> BAKED_MODELS = new HashMap<>();
    private static EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
    private static RegisterGuiOverlaysEvent overlays = new RegisterGuiOverlaysEvent();
    private static RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
    private static RegisterParticleProvidersEvent particles = new RegisterParticleProvidersEvent();
    private static RegisterShadersEvent shaders = new RegisterShadersEvent(null);
    private static RegisterDimensionSpecialEffectsEvent effects = new RegisterDimensionSpecialEffectsEvent();
    private static RegisterClientTooltipComponentFactoriesEvent tooltips = new RegisterClientTooltipComponentFactoriesEvent();
    private static RegisterItemDecorationsEvent decorations = new RegisterItemDecorationsEvent();
    private static RegisterColorHandlersEvent.Block blockColors = new RegisterColorHandlersEvent.Block();
    private static RegisterColorHandlersEvent.Item itemColors = new RegisterColorHandlersEvent.Item();

    private ModLoader() {}

    /** All loading steps in order: construct, registries, client registrations, setup (once per process). */
    public static void loadMod(ResourceManager resources) {
        if (modInstance != null) return;
        constructMod(MOD_PACKAGE);
        registerAll();
        registerClient(resources);
        setup();
    }

    public static IEventBus modBus() { return FMLJavaModLoadingContext.get().getModEventBus(); }

    public static Object modInstance() { return modInstance; }

    public static String modId() { return modId; }

    /** Constructs the @Mod class found under the package, then registers each @Mod.EventBusSubscriber class whose Dist fits on its bus. */
    public static void constructMod(String pkg) {
        List<String> mods = new ArrayList<>(), subscribers = new ArrayList<>();
        for (Map.Entry<String, byte[]> c : scanClasses(pkg).entrySet()) {
            Set<String> ann = annotationsOf(c.getValue());
            if (ann.contains(MOD_DESC)) mods.add(c.getKey());
            if (ann.contains(SUBSCRIBER_DESC)) subscribers.add(c.getKey());
        }
        // FML constructs every @Mod class it finds; this host needs exactly one under the package
        // and stops with IllegalStateException on zero or several.
        if (mods.size() != 1) throw new IllegalStateException("Expected one @Mod class under " + pkg + ", found " + mods);
        Class<?> modClass = load(mods.get(0));
        modId = modClass.getAnnotation(Mod.class).value();
        ModLoadingContext.get().setActiveNamespace(modId);
        ModList.get().addMod(modId, modClass);
        try {
            var ctor = modClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            modInstance = ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct " + modClass.getName(), e.getCause() != null ? e.getCause() : e);
        }
        for (String name : subscribers) {
            Class<?> c = load(name);
            Mod.EventBusSubscriber s = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (!s.modid().isEmpty() && !s.modid().equals(modId)) continue;
            if (!Arrays.asList(s.value()).contains(FMLEnvironment.dist)) continue;
            (s.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus() : MinecraftForge.EVENT_BUS).register(c);
        }
    }

    /** Posts RegisterEvent for each registry (dependencies first), then EntityAttributeCreationEvent. */
    public static void registerAll() {
        List<ResourceKey<? extends Registry<?>>> order = new ArrayList<>(List.of(Registries.SOUND_EVENT, Registries.FLUID, Registries.MOB_EFFECT,
                Registries.BLOCK, Registries.ENTITY_TYPE, Registries.ITEM, Registries.PARTICLE_TYPE, Registries.BLOCK_ENTITY_TYPE, Registries.MENU,
                Registries.ATTRIBUTE, Registries.f_256783_, Registries.FEATURE, Registries.f_256983_));
        for (ResourceKey<? extends Registry<?>> k : DeferredRegister.registryKeysInUse()) if (!order.contains(k)) order.add(k);
        for (ResourceKey<? extends Registry<?>> k : order) post(new RegisterEvent(k));
        post(new EntityAttributeCreationEvent(ENTITY_ATTRIBUTES));
    }

    /** Posts the client registration events; resources is what shaders load from. */
    public static void registerClient(ResourceManager resources) {
        // In Forge these events are posted at separate points of client start, and some of them
        // (shaders, entity renderers, baked-model changes) are posted again on every resource
        // reload; each call here posts all of them once, in this order.
        post(keys = new RegisterKeyMappingsEvent());
        post(blockColors = new RegisterColorHandlersEvent.Block());
        post(itemColors = new RegisterColorHandlersEvent.Item());
        post(particles = new RegisterParticleProvidersEvent());
        post(shaders = new RegisterShadersEvent(resources));
        post(renderers = new EntityRenderersEvent.RegisterRenderers());
        post(overlays = new RegisterGuiOverlaysEvent());
        post(effects = new RegisterDimensionSpecialEffectsEvent());
        post(tooltips = new RegisterClientTooltipComponentFactoriesEvent());
        post(decorations = new RegisterItemDecorationsEvent());
        post(new ModelEvent.ModifyBakingResult(BAKED_MODELS));
    }

    /** Posts FMLCommonSetupEvent, then FMLClientSetupEvent, each followed by the work it enqueued. */
    public static void setup() {
        ParallelDispatchEvent common = new FMLCommonSetupEvent();
        // FML dispatches these setup events to mods on worker threads and runs the enqueued work
        // afterwards on the main thread; here both happen on the calling thread, one after the
        // other.
        post(common);
        common.runEnqueuedWork();
        ParallelDispatchEvent client = new FMLClientSetupEvent();
        post(client);
        client.runEnqueuedWork();
    }

    private static void post(Event e) { modBus().post(e); }

    public static Map<EntityType<? extends LivingEntity>, AttributeSupplier> entityAttributes() { return ENTITY_ATTRIBUTES; }

    public static Map<EntityType<?>, EntityRendererProvider<?>> entityRenderers() { return renderers.getRenderers(); }

    public static List<NamedGuiOverlay> guiOverlays() { return overlays.getOverlays(); }

    public static List<KeyMapping> keyMappings() { return keys.getKeyMappings(); }

    public static Map<ParticleType<?>, RegisterParticleProvidersEvent.SpriteParticleRegistration<?>> particleProviders() { return particles.getSpriteSets(); }

    public static List<ShaderInstance> shaders() { return shaders.getShaders(); }

    public static Map<ResourceLocation, DimensionSpecialEffects> dimensionEffects() { return effects.getEffects(); }

    public static Map<Class<?>, Function<TooltipComponent, ClientTooltipComponent>> tooltipFactories() { return tooltips.getFactories(); }

    public static Map<ItemLike, List<IItemDecorator>> itemDecorators() { return decorations.getDecorators(); }

    public static Map<Block, RegisterColorHandlersEvent.BlockColor> blockColors() { return blockColors.getColors(); }

    public static Map<ItemLike, RegisterColorHandlersEvent.ItemColor> itemColors() { return itemColors.getColors(); }

    /** Baked models by id; the mod may replace entries when ModifyBakingResult is posted. */
    public static Map<ResourceLocation, BakedModel> bakedModels() { return BAKED_MODELS; }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name, false, ModLoader.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Set<String> annotationsOf(byte[] bytes) {
        Set<String> found = new HashSet<>();
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                found.add(descriptor);
                return null;
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        return found;
    }

    /** Class name to class file bytes, for every class under pkg on the classpath. */
    private static Map<String, byte[]> scanClasses(String pkg) {
        Map<String, byte[]> out = new TreeMap<>();
        filesUnder(pkg.replace('.', '/')).forEach((name, bytes) -> {
            if (name.endsWith(".class")) out.put(name.substring(0, name.length() - 6).replace('/', '.'), bytes);
        });
        return out;
    }

    /** Host: path (from the classpath root) to bytes, for every file under the folder on the classpath (folders and jars), as FML reads the mod's files. */
    public static Map<String, byte[]> filesUnder(String folder) {
        Map<String, byte[]> out = new TreeMap<>();
        try {
            Enumeration<URL> roots = ModLoader.class.getClassLoader().getResources(folder);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("file")) {
                    Path dir = Path.of(url.toURI());
                    Path base = dir;
                    for (int i = 0; i < folder.split("/").length; i++) base = base.getParent();
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                            out.put(base.relativize(f).toString().replace(java.io.File.separatorChar, '/'), Files.readAllBytes(f));
                        }
                    }
                } else if (url.getProtocol().equals("jar")) {
                    String file = url.getPath().substring("file:".length(), url.getPath().indexOf('!'));
                    try (JarFile jar = new JarFile(Path.of(new java.net.URI("file:" + file)).toFile())) {
                        for (JarEntry e : Collections.list(jar.entries())) {
                            if (e.isDirectory() || !e.getName().startsWith(folder + "/")) continue;
                            try (InputStream in = jar.getInputStream(e)) {
                                out.put(e.getName(), in.readAllBytes());
                            }
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Scanning " + folder, e);
        }
        return out;
    }
}
