/*
 * Collects the mod's entity types into one deferred register under the "belowland" namespace, and
 * supplies attribute sets for many of them. Each public constant is a RegistryObject handle. Its
 * builder lambda runs only when Forge fills the entity registry, so no EntityType is built when
 * the class loads. The calls must happen in a fixed order: register(bus) first attaches ENTITIES
 * to the mod event bus, Forge then runs the suppliers, and only after that does onAttributes read
 * the resolved types through get(). The static handles are the only state the two steps share.
 */
package com.talvelor.belowland.entity;

import com.talvelor.belowland.entity.bananaman.BananamanEntity;
import com.talvelor.belowland.entity.chains.FallingChainEntity;
import com.talvelor.belowland.entity.decaworker.DecaworkerSproutEntity;
import com.talvelor.belowland.entity.mimicer.MimicerEntity;
import com.talvelor.belowland.entity.projectile.ConcreteProjectileEntity;
import com.talvelor.belowland.entity.projectile.FlamingArrowEntity;
import com.talvelor.belowland.entity.stardial.StardialEntity;
import com.talvelor.belowland.entity.watch.WatchEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "belowland", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModEntities {

    /**
     * Every register call below builds its full id from the namespace given here plus its name
     * argument; for example, "mimicer" becomes belowland:mimicer. Names must therefore be unique
     * within this register, and the namespace string here matches the one repeated in each
     * ResourceLocation below.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "belowland");

    /**
     * The register keeps this lambda as a Supplier and calls it during registration; until then
     * the field is only a handle. The string handed to m_20712_ comes from
     * ResourceLocation.toString, which joins namespace and path with a colon. Here that gives
     * "belowland:zzzzzz", the same text as the registry id.
     */
    public static final RegistryObject<EntityType<ZzzzzzEntity>> ZZZZZZ = ENTITIES.register("zzzzzz", () ->
            EntityType.Builder.m_20704_(ZzzzzzEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.8f, 1.8f)
                    .m_20702_(8)
                    .m_20712_(new ResourceLocation("belowland", "zzzzzz").toString()));

    /**
     * Unlike its neighbours, this type sits in MobCategory.MISC instead of MONSTER, so it is not
     * counted with the hostile group for natural spawning. It still receives an attribute set in
     * onAttributes.
     */
    public static final RegistryObject<EntityType<MimicerEntity>> MIMICER = ENTITIES.register("mimicer", () ->
            EntityType.Builder.m_20704_(MimicerEntity::new, MobCategory.MISC)
                    .m_20699_(0.6f, 1.95f)
                    .m_20702_(12)
                    .m_20712_(new ResourceLocation("belowland", "mimicer").toString()));

    public static final RegistryObject<EntityType<JJEntity>> JJ = ENTITIES.register("jj", () ->
            EntityType.Builder.m_20704_(JJEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6f, 1.95f)
                    .m_20702_(10)
                    .m_20712_(new ResourceLocation("belowland", "jj").toString()));

    /**
     * MIMIC and MIMICER are separate types with separate ids, belowland:mimic and
     * belowland:mimicer, built from different classes. Renaming either string changes the stored
     * id of existing entities of that type, not just a label.
     */
    public static final RegistryObject<EntityType<MimicEntity>> MIMIC = ENTITIES.register("mimic", () ->
            EntityType.Builder.m_20704_(MimicEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6f, 1.8f)
                    .m_20702_(10)
                    .m_20712_(new ResourceLocation("belowland", "mimic").toString()));

    public static final RegistryObject<EntityType<InvisibleStalkerEntity>> INVISIBLE_STALKER = ENTITIES.register("invisible_stalker", () ->
            EntityType.Builder.m_20704_(InvisibleStalkerEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6f, 1.95f)
                    .m_20702_(10)
                    .m_20712_(new ResourceLocation("belowland", "invisible_stalker").toString()));

    public static final RegistryObject<EntityType<EthanEntity>> ETHAN = ENTITIES.register("ethan", () ->
            EntityType.Builder.m_20704_(EthanEntity::new, MobCategory.MONSTER)
                    .m_20699_(1.4f, 2.0f)
                    .m_20702_(10)
                    .m_20712_(new ResourceLocation("belowland", "ethan").toString()));

    /**
     * This is the only chain with m_20698_. Each earlier call returns the builder, so the extra
     * call can sit anywhere before m_20712_, which ends the chain and yields the EntityType the
     * supplier must return.
     */
    public static final RegistryObject<EntityType<LittleJohnEntity>> LITTLEJOHN = ENTITIES.register("littlejohn", () ->
            EntityType.Builder.m_20704_(LittleJohnEntity::new, MobCategory.MONSTER)
                    .m_20699_(2.3f, 5.6f)
                    .m_20702_(10)
                    .m_20698_()
                    .m_20712_(new ResourceLocation("belowland", "littlejohn").toString()));

    public static final RegistryObject<EntityType<GossiperEntity>> GOSSIPER = ENTITIES.register("gossiper", () ->
            EntityType.Builder.m_20704_(GossiperEntity::new, MobCategory.MONSTER)
                    .m_20699_(1.4f, 0.9f)
                    .m_20702_(10)
                    .m_20712_(new ResourceLocation("belowland", "gossiper").toString()));

    /**
     * The explicit <FallingChainEntity> type argument fixes the builder's type parameter up front,
     * so the chain produces EntityType<FallingChainEntity> to match the field; most other entries
     * let Java infer it from the constructor reference. The final string here is the bare
     * "falling_chain" without the namespace prefix, while the registry id still comes from the
     * register as belowland:falling_chain.
     */
    public static final RegistryObject<EntityType<FallingChainEntity>> FALLING_CHAIN = ENTITIES.register("falling_chain", () ->
            EntityType.Builder.<FallingChainEntity>m_20704_(FallingChainEntity::new, MobCategory.MISC)
                    .m_20699_(0.5f, 0.5f)
                    .m_20702_(32)
                    .m_20717_(1)
                    .m_20719_()
                    .m_20712_("falling_chain"));

    /**
     * Like FALLING_CHAIN, HALLUCINATION, BANANAMAN and FROM_THE_FOG, this entry passes a bare name
     * to m_20712_ instead of the ResourceLocation form. The registry id does not depend on that
     * string and stays belowland:enmazed.
     */
    public static final RegistryObject<EntityType<EnmazedEntity>> ENMAZED = ENTITIES.register("enmazed", () ->
            EntityType.Builder.m_20704_(EnmazedEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.7f, 1.95f)
                    .m_20702_(8)
                    .m_20712_("enmazed"));

    public static final RegistryObject<EntityType<LightsoutEntity>> LIGHTSOUT = ENTITIES.register("lightsout", () ->
            EntityType.Builder.m_20704_(LightsoutEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6f, 1.95f)
                    .m_20702_(8)
                    .m_20712_(new ResourceLocation("belowland", "lightsout").toString()));

    public static final RegistryObject<EntityType<WhymeEntity>> WHYME = ENTITIES.register("whyme", () ->
            EntityType.Builder.m_20704_(WhymeEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6f, 0.9f)
                    .m_20702_(8)
                    .m_20712_(new ResourceLocation("belowland", "whyme").toString()));

    public static final RegistryObject<EntityType<IloveyouEntity>> ILOVEYOU = ENTITIES.register("iloveyou", () ->
            EntityType.Builder.m_20704_(IloveyouEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6f, 1.95f)
                    .m_20702_(10)
                    .m_20712_(new ResourceLocation("belowland", "iloveyou").toString()));

    /**
     * VX has no matching put in onAttributes, so this class supplies no attribute set for it. The
     * same holds for GOSSIPER, HALLUCINATION, KOLOSSOS and several others below.
     */
    public static final RegistryObject<EntityType<VxEntity>> VX = ENTITIES.register("vx", () ->
            EntityType.Builder.m_20704_(VxEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6f, 1.95f)
                    .m_20702_(10)
                    .m_20712_(new ResourceLocation("belowland", "vx").toString()));

    public static final RegistryObject<EntityType<HallucinationEntity>> HALLUCINATION = ENTITIES.register("hallucination", () ->
            EntityType.Builder.m_20704_(HallucinationEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6f, 1.95f)
                    .m_20702_(16)
                    .m_20712_("hallucination"));

    public static final RegistryObject<EntityType<KolossosEntity>> KOLOSSOS = ENTITIES.register("kolossos", () ->
            EntityType.Builder.m_20704_(KolossosEntity::new, MobCategory.MONSTER)
                    .m_20699_(3.0f, 8.75f)
                    .m_20702_(32)
                    .m_20717_(3)
                    .m_20712_(new ResourceLocation("belowland", "kolossos").toString()));

    // Portal entity: long tracking range, fire-immune.
    public static final RegistryObject<EntityType<DesolationPortalEntity>> DESOLATION_PORTAL = ENTITIES.register("desolation_portal", () ->
            EntityType.Builder.m_20704_(DesolationPortalEntity::new, MobCategory.MISC)
                    .m_20699_(1.0f, 2.5f)
                    .m_20702_(48)
                    .m_20717_(20)
                    .m_20719_()
                    .m_20712_(new ResourceLocation("belowland", "desolation_portal").toString()));

    public static final RegistryObject<EntityType<SplitEntity>> SPLIT = ENTITIES.register("split", () ->
            EntityType.Builder.m_20704_(SplitEntity::new, MobCategory.MONSTER)
                    .m_20699_(1.5f, 2.8f)
                    .m_20702_(32)
                    .m_20712_(new ResourceLocation("belowland", "split").toString()));

    /**
     * This and CONCRETE_PROJECTILE come from the projectile package, use MISC, and name their
     * class as an explicit type argument, the same way FALLING_CHAIN does. None of the three
     * appears in onAttributes.
     */
    public static final RegistryObject<EntityType<FlamingArrowEntity>> FLAMING_ARROW = ENTITIES.register("flaming_arrow", () ->
            EntityType.Builder.<FlamingArrowEntity>m_20704_(FlamingArrowEntity::new, MobCategory.MISC)
                    .m_20699_(0.5f, 0.5f)
                    .m_20702_(4)
                    .m_20717_(10)
                    .m_20719_()
                    .m_20712_(new ResourceLocation("belowland", "flaming_arrow").toString()));

    public static final RegistryObject<EntityType<UmbrellamanEntity>> UMBRELLAMAN = ENTITIES.register("umbrellaman", () ->
            EntityType.Builder.m_20704_(UmbrellamanEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.8f, 1.95f)
                    .m_20702_(32)
                    .m_20712_(new ResourceLocation("belowland", "umbrellaman").toString()));

    /**
     * The class for this type exposes buildAttributes rather than createAttributes, which matters
     * when its line in onAttributes is edited.
     */
    public static final RegistryObject<EntityType<WatchEntity>> WATCH = ENTITIES.register("watch", () ->
            EntityType.Builder.m_20704_(WatchEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.8f, 2.5f)
                    .m_20702_(10)
                    .m_20717_(2)
                    .m_20712_(new ResourceLocation("belowland", "watch").toString()));

    public static final RegistryObject<EntityType<StardialEntity>> STARDIAL = ENTITIES.register("stardial", () ->
            EntityType.Builder.m_20704_(StardialEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.9f, 0.9f)
                    .m_20702_(16)
                    .m_20717_(2)
                    .m_20719_()
                    .m_20712_(new ResourceLocation("belowland", "stardial").toString()));

    /**
     * BANANAMAN passes the bare "bananaman" to m_20712_, while its registry id is
     * belowland:bananaman. The class comes from the bananaman package, one of the few types here
     * imported from a subpackage.
     */
    public static final RegistryObject<EntityType<BananamanEntity>> BANANAMAN = ENTITIES.register("bananaman", () ->
            EntityType.Builder.m_20704_(BananamanEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.8f, 0.8f)
                    .m_20702_(10)
                    .m_20717_(2)
                    .m_20719_()
                    .m_20712_("bananaman"));

    public static final RegistryObject<EntityType<ContenderEntity>> CONTENDER = ENTITIES.register("contender", () ->
            EntityType.Builder.m_20704_(ContenderEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6f, 1.95f)
                    .m_20702_(12)
                    .m_20717_(2)
                    .m_20712_(new ResourceLocation("belowland", "contender").toString()));

    /**
     * The registered name "fromthefog" differs from the field name FROM_THE_FOG, so lookups by id
     * must use belowland:fromthefog. This chain calls only m_20699_ before m_20712_, so every
     * other builder setting keeps the Builder's default.
     */
    public static final RegistryObject<EntityType<FromTheFogEntity>> FROM_THE_FOG = ENTITIES.register("fromthefog", () ->
            EntityType.Builder.m_20704_(FromTheFogEntity::new, MobCategory.MONSTER)
                    .m_20699_(1.0f, 2.0f)
                    .m_20712_("fromthefog"));

    public static final RegistryObject<EntityType<CrowGuyEntity>> CROWGUY = ENTITIES.register("crowguy", () ->
            EntityType.Builder.m_20704_(CrowGuyEntity::new, MobCategory.MONSTER)
                    .m_20699_(2.0f, 2.0f)
                    .m_20702_(16)
                    .m_20719_()
                    .m_20712_(new ResourceLocation("belowland", "crowguy").toString()));

    public static final RegistryObject<EntityType<DistortedEntity>> DISTORTED = ENTITIES.register("distorted", () ->
            EntityType.Builder.m_20704_(DistortedEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.9f, 0.9f)
                    .m_20702_(12)
                    .m_20712_(new ResourceLocation("belowland", "distorted").toString()));

    public static final RegistryObject<EntityType<DenaturedEntity>> DENATURED = ENTITIES.register("denatured", () ->
            EntityType.Builder.m_20704_(DenaturedEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6f, 1.95f)
                    .m_20702_(12)
                    .m_20712_(new ResourceLocation("belowland", "denatured").toString()));

    public static final RegistryObject<EntityType<MeltingGuyEntity>> MELTING_GUY = ENTITIES.register("melting_guy", () ->
            EntityType.Builder.m_20704_(MeltingGuyEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.9f, 0.9f)
                    .m_20702_(16)
                    .m_20717_(2)
                    .m_20712_(new ResourceLocation("belowland", "melting_guy").toString()));

    public static final RegistryObject<EntityType<ConcreteProjectileEntity>> CONCRETE_PROJECTILE = ENTITIES.register("concrete_projectile", () ->
            EntityType.Builder.<ConcreteProjectileEntity>m_20704_(ConcreteProjectileEntity::new, MobCategory.MISC)
                    .m_20699_(0.5f, 0.5f)
                    .m_20702_(8)
                    .m_20717_(2)
                    .m_20712_(new ResourceLocation("belowland", "concrete_projectile").toString()));

    /**
     * Field, id and class carry three different names here: SEA_BEAST, belowland:sea_beast and
     * BelowlandWormEntity. Lookups by id use the registry string, while onAttributes pairs this
     * handle with BelowlandWormEntity.createAttributes.
     */
    public static final RegistryObject<EntityType<BelowlandWormEntity>> SEA_BEAST = ENTITIES.register("sea_beast", () ->
            EntityType.Builder.m_20704_(BelowlandWormEntity::new, MobCategory.MONSTER)
                    .m_20699_(2.0f, 2.0f)
                    .m_20702_(16)
                    .m_20717_(1)
                    .m_20719_()
                    .m_20712_(new ResourceLocation("belowland", "sea_beast").toString()));

    /**
     * DECAWORKER_SPROUT is the first type in CREATURE rather than MONSTER or MISC, and it is
     * imported from the decaworker package. It has an attribute entry in onAttributes.
     */
    public static final RegistryObject<EntityType<DecaworkerSproutEntity>> DECAWORKER_SPROUT = ENTITIES.register("decaworker_sprout", () ->
            EntityType.Builder.m_20704_(DecaworkerSproutEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.35f, 0.35f)
                    .m_20702_(12)
                    .m_20717_(2)
                    .m_20719_()
                    .m_20712_(new ResourceLocation("belowland", "decaworker_sprout").toString()));

    public static final RegistryObject<EntityType<CorruptedMindGroundEntity>> CORRUPTED_MIND_GROUND = ENTITIES.register("corrupted_mind_ground", () ->
            EntityType.Builder.m_20704_(CorruptedMindGroundEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6f, 1.95f)
                    .m_20702_(12)
                    .m_20712_(new ResourceLocation("belowland", "corrupted_mind_ground").toString()));

    public static final RegistryObject<EntityType<CorruptedMindWingerEntity>> CORRUPTED_MIND_WINGER = ENTITIES.register("corrupted_mind_winger", () ->
            EntityType.Builder.m_20704_(CorruptedMindWingerEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.7f, 1.8f)
                    .m_20702_(12)
                    .m_20712_(new ResourceLocation("belowland", "corrupted_mind_winger").toString()));

    public static final RegistryObject<EntityType<PheelyEntity>> PHEELY = ENTITIES.register("pheely", () ->
            EntityType.Builder.m_20704_(PheelyEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6f, 1.95f)
                    .m_20702_(16)
                    .m_20712_(new ResourceLocation("belowland", "pheely").toString()));

    public static final RegistryObject<EntityType<CuratorEntity>> CURATOR = ENTITIES.register("curator", () ->
            EntityType.Builder.m_20704_(CuratorEntity::new, MobCategory.MONSTER)
                    .m_20699_(2.5f, 4.5f)
                    .m_20702_(16)
                    .m_20712_(new ResourceLocation("belowland", "curator").toString()));

    public static final RegistryObject<EntityType<MantisEntity>> MANTIS = ENTITIES.register("mantis", () ->
            EntityType.Builder.m_20704_(MantisEntity::new, MobCategory.MONSTER)
                    .m_20699_(1.4f, 2.4f)
                    .m_20702_(16)
                    .m_20712_(new ResourceLocation("belowland", "mantis").toString()));

    /**
     * The five INFECTED types all use MobCategory.CREATURE, like DECAWORKER_SPROUT. Each has its
     * own put in onAttributes, in the same order as they are declared here.
     */
    public static final RegistryObject<EntityType<InfectedSheepEntity>> INFECTED_SHEEP = ENTITIES.register("infected_sheep", () ->
            EntityType.Builder.m_20704_(InfectedSheepEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.9f, 1.3f)
                    .m_20702_(10)
                    .m_20712_(new ResourceLocation("belowland", "infected_sheep").toString()));

    public static final RegistryObject<EntityType<InfectedChickenEntity>> INFECTED_CHICKEN = ENTITIES.register("infected_chicken", () ->
            EntityType.Builder.m_20704_(InfectedChickenEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.5f, 0.9f)
                    .m_20702_(10)
                    .m_20712_(new ResourceLocation("belowland", "infected_chicken").toString()));

    public static final RegistryObject<EntityType<InfectedPigEntity>> INFECTED_PIG = ENTITIES.register("infected_pig", () ->
            EntityType.Builder.m_20704_(InfectedPigEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.9f, 1.0f)
                    .m_20702_(10)
                    .m_20712_(new ResourceLocation("belowland", "infected_pig").toString()));

    public static final RegistryObject<EntityType<InfectedCowEntity>> INFECTED_COW = ENTITIES.register("infected_cow", () ->
            EntityType.Builder.m_20704_(InfectedCowEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.9f, 1.4f)
                    .m_20702_(10)
                    .m_20712_(new ResourceLocation("belowland", "infected_cow").toString()));

    /**
     * INFECTED_BEE is the last registration. Any type added after it still goes through the same
     * ENTITIES register and needs no other wiring here unless it also needs an attribute set.
     */
    public static final RegistryObject<EntityType<InfectedBeeEntity>> INFECTED_BEE = ENTITIES.register("infected_bee", () ->
            EntityType.Builder.m_20704_(InfectedBeeEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.7f, 0.6f)
                    .m_20702_(10)
                    .m_20712_(new ResourceLocation("belowland", "infected_bee").toString()));

    /**
     * Runs after the entity registry has been filled, which is why calling get() on each handle is
     * valid here; in a static initializer the types would not exist yet. Each put pairs one
     * resolved type with the value that type's own class builds, and a type with no line here gets
     * no attribute map from this method.
     */
    @SubscribeEvent
    public static void onAttributes(EntityAttributeCreationEvent event) {
        // Every line follows the same steps. It resolves the handle, asks the entity class for its
        // attribute value, passes that value through m_22265_, and hands type and result to the
        // event.
        event.put(LITTLEJOHN.get(), LittleJohnEntity.createAttributes().m_22265_());
        // WATCH is the one line that calls buildAttributes instead of createAttributes, because
        // that is the method WatchEntity exposes. Copying a neighbouring line for this type
        // without changing the name would not compile.
        event.put(WATCH.get(), WatchEntity.buildAttributes().m_22265_());
        // ZZZZZZ, MIMICER, JJ and the lines after follow declaration order loosely. The event keys
        // each entry by type, so reordering these lines changes nothing.
        event.put(ZZZZZZ.get(), ZzzzzzEntity.createAttributes().m_22265_());
        event.put(MIMICER.get(), MimicerEntity.createAttributes().m_22265_());
        event.put(JJ.get(), JJEntity.createAttributes().m_22265_());
        event.put(MIMIC.get(), MimicEntity.createAttributes().m_22265_());
        event.put(INVISIBLE_STALKER.get(), InvisibleStalkerEntity.createAttributes().m_22265_());
        event.put(ETHAN.get(), EthanEntity.createAttributes().m_22265_());
        event.put(ENMAZED.get(), EnmazedEntity.createAttributes().m_22265_());
        event.put(LIGHTSOUT.get(), LightsoutEntity.createAttributes().m_22265_());
        event.put(WHYME.get(), WhymeEntity.createAttributes().m_22265_());
        event.put(ILOVEYOU.get(), IloveyouEntity.createAttributes().m_22265_());
        // SPLIT, STARDIAL and BANANAMAN sit between types declared much earlier and later. Only
        // the pairing of handle and class on each line matters, not where it falls.
        event.put(SPLIT.get(), SplitEntity.createAttributes().m_22265_());
        event.put(STARDIAL.get(), StardialEntity.createAttributes().m_22265_());
        event.put(BANANAMAN.get(), BananamanEntity.createAttributes().m_22265_());
        event.put(CROWGUY.get(), CrowGuyEntity.createAttributes().m_22265_());
        // The SEA_BEAST handle is paired with BelowlandWormEntity, the class its builder
        // constructs, so the attribute set matches the entities this type creates despite the
        // different names.
        event.put(SEA_BEAST.get(), BelowlandWormEntity.createAttributes().m_22265_());
        // The decaworker sprout type resolves through DECAWORKER_SPROUT and uses its class's
        // createAttributes, like the CREATURE-category INFECTED types that follow.
        event.put(DECAWORKER_SPROUT.get(), DecaworkerSproutEntity.createAttributes().m_22265_());
        event.put(CORRUPTED_MIND_GROUND.get(), CorruptedMindGroundEntity.createAttributes().m_22265_());
        event.put(CORRUPTED_MIND_WINGER.get(), CorruptedMindWingerEntity.createAttributes().m_22265_());
        event.put(PHEELY.get(), PheelyEntity.createAttributes().m_22265_());
        event.put(CURATOR.get(), CuratorEntity.createAttributes().m_22265_());
        event.put(MANTIS.get(), MantisEntity.createAttributes().m_22265_());
        event.put(INFECTED_SHEEP.get(), InfectedSheepEntity.createAttributes().m_22265_());
        event.put(INFECTED_CHICKEN.get(), InfectedChickenEntity.createAttributes().m_22265_());
        event.put(INFECTED_PIG.get(), InfectedPigEntity.createAttributes().m_22265_());
        event.put(INFECTED_COW.get(), InfectedCowEntity.createAttributes().m_22265_());
        // The INFECTED_BEE line ends the list. A new living type registered above needs a matching
        // line added here, pairing its handle with its own class's attribute method.
        event.put(INFECTED_BEE.get(), InfectedBeeEntity.createAttributes().m_22265_());
    }

    /**
     * Must be called with the mod event bus before Forge posts its registry events.
     * DeferredRegister listens on that bus and only then runs the suppliers declared above, so
     * none of the RegistryObject fields resolve if this call is skipped or given another bus.
     */
    public static void register(IEventBus bus) {
        ENTITIES.register(bus);
    }
}
