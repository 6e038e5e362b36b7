/*
 * Declares the mod's sound events as deferred registry entries and offers one helper that picks
 * among three of them at random. Each static field queues a name under the belowland namespace on
 * one shared DeferredRegister and keeps the returned RegistryObject as a handle. The SoundEvent
 * behind a handle is built only when its supplier runs during Forge's registry event for sound
 * events. Calling register(eventBus) forces class initialization first, so all fields are queued
 * before the register attaches to the bus. A get() on any handle, including the ones randomTalk
 * reads, works only after that event has fired.
 */
package com.talvelor.belowland.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static state and is never instantiated here. Field initializers run in source order
 * the first time the class is touched, and that is when each SOUNDS.register call below executes.
 * Declaration order is therefore also the order in which entries are queued in the register.
 */
public class ModSounds {

    /**
     * Single register shared by all the fields below. The second argument sets the namespace, so
     * an entry named "chains.land1" gets the registry key belowland:chains.land1. DeferredRegister
     * runs each supplier once, during the sound-event RegisterEvent, so no SoundEvent exists while
     * the class is merely loading. Queuing a name twice, or adding an entry after that event has
     * fired, makes DeferredRegister throw. Keeping every addition in a static initializer avoids
     * the second case.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(
            ForgeRegistries.SOUND_EVENTS, "belowland");

    /**
     * Each entry passes the same string twice: once as the registry name and once as the path of
     * the ResourceLocation given to the SoundEvent factory. Keeping them equal makes the registry
     * key and the sound's own location one and the same, here belowland:entity.zzzzzz.whisper. A
     * character that ResourceLocation rejects in the first string fails as soon as this field is
     * initialized. The same mistake only in the second string fails later, when the supplier runs
     * during the registry event.
     */
    public static final RegistryObject<SoundEvent> ZZZZZZ_WHISPER = SOUNDS.register("entity.zzzzzz.whisper",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.zzzzzz.whisper")));

    /**
     * Prefixes such as event., entity., cutscene., ui. and ambient. are only part of the path
     * string. Neither DeferredRegister nor ResourceLocation gives the segments any meaning, so any
     * code that looks a sound up by key must match the full string exactly.
     */
    public static final RegistryObject<SoundEvent> SKYFOUND = SOUNDS.register("event.skyfound",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "event.skyfound")));

    /**
     * Separate from CUTSCENE_FLOOD_DEATH just below. The two paths differ in their first segment
     * and in the separator (event.flood_death versus cutscene.flood_death), so they are two
     * registry entries with two handles.
     */
    public static final RegistryObject<SoundEvent> FLOOD_DEATH = SOUNDS.register("event.flood_death",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "event.flood_death")));

    /**
     * Start of a run of cutscene.* entries that continues through CUTSCENE_NULLGANGNAM. Two more,
     * CUTSCENE_PHEELY_DEATH and CUTSCENE_MANTIS_DEATH, are declared much further down under the
     * same prefix. Where an entry sits in the file has no effect on lookup; only its path string
     * matters.
     */
    public static final RegistryObject<SoundEvent> CUTSCENE_FLOOD_DEATH = SOUNDS.register("cutscene.flood_death",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "cutscene.flood_death")));
    public static final RegistryObject<SoundEvent> CUTSCENE_ETHAN_DEATH = SOUNDS.register("cutscene.ethan_death",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "cutscene.ethan_death")));
    public static final RegistryObject<SoundEvent> CUTSCENE_EYELESS_DEATH = SOUNDS.register("cutscene.eyeless_death",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "cutscene.eyeless_death")));
    public static final RegistryObject<SoundEvent> CUTSCENE_BANANAMAN_DEATH = SOUNDS.register("cutscene.bananaman_death",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "cutscene.bananaman_death")));
    public static final RegistryObject<SoundEvent> CUTSCENE_STARDIAL_DEATH = SOUNDS.register("cutscene.stardial_death",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "cutscene.stardial_death")));
    public static final RegistryObject<SoundEvent> CUTSCENE_CROWNINFLUENCE_DEATH = SOUNDS.register("cutscene.crowninfluence_death",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "cutscene.crowninfluence_death")));
    public static final RegistryObject<SoundEvent> CUTSCENE_ENMAZED_DEATH = SOUNDS.register("cutscene.enmazed_death",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "cutscene.enmazed_death")));
    /**
     * This cutscene key, cutscene.kolossos_death, is unrelated to KOLOSSOS_DEFEAT
     * (entity.kolossos.defeat) further down. Code that wants one of them must name that exact
     * handle; neither falls back to the other.
     */
    public static final RegistryObject<SoundEvent> CUTSCENE_KOLOSSOS_DEATH = SOUNDS.register("cutscene.kolossos_death",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "cutscene.kolossos_death")));
    public static final RegistryObject<SoundEvent> CUTSCENE_HELP_ME = SOUNDS.register("cutscene.help_me",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "cutscene.help_me")));
    /**
     * Uses underscores inside the last segment, while CORRUPTED_MIND_DEATH later uses dots
     * (entity.corrupted_mind.death), so the two keys cannot be derived from one another.
     */
    public static final RegistryObject<SoundEvent> CUTSCENE_CORRUPTED_MIND_DEATH = SOUNDS.register("cutscene.corrupted_mind_death",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "cutscene.corrupted_mind_death")));
    public static final RegistryObject<SoundEvent> CUTSCENE_INFECTED_ANIMAL_DEATH = SOUNDS.register("cutscene.infected_animal_death",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "cutscene.infected_animal_death")));
    public static final RegistryObject<SoundEvent> CUTSCENE_GAS_DEATH = SOUNDS.register("cutscene.gas_death",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "cutscene.gas_death")));
    public static final RegistryObject<SoundEvent> CUTSCENE_THREE = SOUNDS.register("cutscene.three",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "cutscene.three")));
    public static final RegistryObject<SoundEvent> CUTSCENE_NULLGANGNAM = SOUNDS.register("cutscene.nullgangnam",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "cutscene.nullgangnam")));

    /**
     * The constant splits its words with underscores, but the path runs them together
     * (ui.scaryscreenshotloop2). Search by the string, not by the field name, when tracking down
     * uses of this key.
     */
    public static final RegistryObject<SoundEvent> SCARY_SCREENSHOT_LOOP2 = SOUNDS.register("ui.scaryscreenshotloop2",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "ui.scaryscreenshotloop2")));


    /**
     * First entry built with the two-argument factory, which takes a float after the location,
     * here 10f. That value is read only when the supplier runs. Sixteen entries in this file use
     * this form, with values 10f, 16f, 32f, 48f, 50f, 64f, 75f, 95f or 96f; the rest use the
     * one-argument factory.
     */
    public static final RegistryObject<SoundEvent> DISTORTED_BREATHING = SOUNDS.register("entity.distorted.breathing",
            () -> SoundEvent.m_262856_(new ResourceLocation("belowland", "entity.distorted.breathing"), 10f));

    /**
     * Not the same entry as HEAVEN further down, whose path is ambient.belowland.heaven. This one
     * sits directly under ambient. with its words run together.
     */
    public static final RegistryObject<SoundEvent> HEAVEN_CAME_OVER_THE_HILLS = SOUNDS.register("ambient.heavencameoverthehills",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "ambient.heavencameoverthehills")));
    /**
     * The distorted group mixes the two factories. The breathing sound above carries a float,
     * while this entry and the chase entry below use the one-argument form.
     */
    public static final RegistryObject<SoundEvent> DISTORTED_COMINGOUT = SOUNDS.register("entity.distorted.comingout",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.distorted.comingout")));

    /**
     * The path repeats the group word (entity.distorted.distortedchase), and lookups must use it
     * spelled exactly that way.
     */
    public static final RegistryObject<SoundEvent> DISTORTED_CHASE = SOUNDS.register("entity.distorted.distortedchase",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.distorted.distortedchase")));


    /**
     * Each infected_* mob gets only the events written in this block. Sheep and cow have just an
     * ambient sound, chicken adds hurt, pig adds death, and bee has buzz and swing. This class
     * supplies nothing for the other cases.
     */
    public static final RegistryObject<SoundEvent> INFECTED_SHEEP_AMBIENT = SOUNDS.register("entity.infected_sheep.ambient",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.infected_sheep.ambient")));

    public static final RegistryObject<SoundEvent> INFECTED_CHICKEN_AMBIENT = SOUNDS.register("entity.infected_chicken.ambient",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.infected_chicken.ambient")));
    public static final RegistryObject<SoundEvent> INFECTED_CHICKEN_HURT = SOUNDS.register("entity.infected_chicken.hurt",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.infected_chicken.hurt")));

    public static final RegistryObject<SoundEvent> INFECTED_PIG_AMBIENT = SOUNDS.register("entity.infected_pig.ambient",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.infected_pig.ambient")));
    public static final RegistryObject<SoundEvent> INFECTED_PIG_DEATH = SOUNDS.register("entity.infected_pig.death",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.infected_pig.death")));
    public static final RegistryObject<SoundEvent> INFECTED_COW_AMBIENT = SOUNDS.register("entity.infected_cow.ambient",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.infected_cow.ambient")));

    /**
     * Built with 16f, while the bee's swing entry just below uses the one-argument factory, so two
     * events of the same mob are created differently.
     */
    public static final RegistryObject<SoundEvent> INFECTED_BEE_BUZZ = SOUNDS.register("entity.infected_bee.buzz",
            () -> SoundEvent.m_262856_(new ResourceLocation("belowland", "entity.infected_bee.buzz"), 16f));
    public static final RegistryObject<SoundEvent> INFECTED_BEE_SWING = SOUNDS.register("entity.infected_bee.swing",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.infected_bee.swing")));

    public static final RegistryObject<SoundEvent> CORRUPTED_MIND_HURT = SOUNDS.register("entity.corrupted_mind.hurt",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.corrupted_mind.hurt")));
    public static final RegistryObject<SoundEvent> CORRUPTED_MIND_DEATH = SOUNDS.register("entity.corrupted_mind.death",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.corrupted_mind.death")));
    public static final RegistryObject<SoundEvent> CORRUPTED_MIND_SWING = SOUNDS.register("entity.corrupted_mind.swing",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.corrupted_mind.swing")));

    /**
     * Uses the float factory with 16f, the same value as the bee buzz, contender breathing and
     * wind loop entries.
     */
    public static final RegistryObject<SoundEvent> DENATURED_SCREAM = SOUNDS.register("entity.denatured.scream",
            () -> SoundEvent.m_262856_(new ResourceLocation("belowland", "entity.denatured.scream"), 16f));
    /**
     * Uses 48f, a value shared only with HALLUCINATION_LOOP.
     */
    public static final RegistryObject<SoundEvent> CROWGUY_IDLE = SOUNDS.register("entity.crowguy.idle",
            () -> SoundEvent.m_262856_(new ResourceLocation("belowland", "entity.crowguy.idle"), 48f));
    /**
     * Registered under ui. rather than entity., and distinct from the plain HEARTBEAT entry
     * (ambient.heartbeat) declared later.
     */
    public static final RegistryObject<SoundEvent> CROWGUY_HEARTBEAT = SOUNDS.register("ui.crowguy.heartbeat",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "ui.crowguy.heartbeat")));

    /**
     * The mimicer.* paths, this one and MIMICER_ILOVEYOU_LOOP further down, have no entity.
     * prefix. ILOVEYOU_GROWL uses entity.iloveyou., so the three keys do not share a common root.
     */
    public static final RegistryObject<SoundEvent> MIMICER_ILOVEYOU_RIP = SOUNDS.register("mimicer.iloveyourip",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "mimicer.iloveyourip")));

    /**
     * Lives under ambient., while the landing and lowering sounds below use a bare chains. prefix.
     */
    public static final RegistryObject<SoundEvent> CHAINS_AMBIENT = SOUNDS.register("ambient.chains",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "ambient.chains")));

    /**
     * First of three numbered landing variants, each its own event. Nothing in this class picks
     * among them, unlike the talk variants that randomTalk chooses from.
     */
    public static final RegistryObject<SoundEvent> CHAINS_LAND1 = SOUNDS.register("chains.land1",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "chains.land1")));
    public static final RegistryObject<SoundEvent> CHAINS_LAND2 = SOUNDS.register("chains.land2",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "chains.land2")));
    public static final RegistryObject<SoundEvent> CHAINS_LAND3 = SOUNDS.register("chains.land3",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "chains.land3")));
    public static final RegistryObject<SoundEvent> CHAINS_LOWERING = SOUNDS.register("chains.lowering",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "chains.lowering")));

    /**
     * Uses 16f, as does WIND_LOOP right below.
     */
    public static final RegistryObject<SoundEvent> CONTENDER_BREATHING = SOUNDS.register("entity.contender.breathing",
            () -> SoundEvent.m_262856_(new ResourceLocation("belowland", "entity.contender.breathing"), 16f));
    public static final RegistryObject<SoundEvent> WIND_LOOP = SOUNDS.register("ambient.windloop",
            () -> SoundEvent.m_262856_(new ResourceLocation("belowland", "ambient.windloop"), 16f));

    /**
     * Footsteps use 32f, while the wave entry below uses the one-argument factory.
     */
    public static final RegistryObject<SoundEvent> FROMTHEFOG_FOOTSTEPS = SOUNDS.register("entity.fromthefog.footsteps",
            () -> SoundEvent.m_262856_(new ResourceLocation("belowland", "entity.fromthefog.footsteps"), 32f));
    public static final RegistryObject<SoundEvent> FROMTHEFOG_WAVE = SOUNDS.register("entity.fromthefog.wave",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.fromthefog.wave")));


    /**
     * A flat path with no prefix, so the key is belowland:littlejohn_jumpscare. It does not follow
     * the entity.littlejohn.* pattern used by the ambiance, awake and chase-loop entries further
     * down.
     */
    public static final RegistryObject<SoundEvent> LITTLEJOHN_JUMPSCARE = SOUNDS.register("littlejohn_jumpscare",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "littlejohn_jumpscare")));
    /**
     * The two censor-bar entries are flat paths, like several others (ui_press, splitgore,
     * gmambiance, menuglitch). They differ only in their suffix, sky or cave.
     */
    public static final RegistryObject<SoundEvent> CENSOR_BAR_SKY = SOUNDS.register("censor_bar_sky",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "censor_bar_sky")));

    public static final RegistryObject<SoundEvent> CENSOR_BAR_CAVE = SOUNDS.register("censor_bar_cave",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "censor_bar_cave")));
    public static final RegistryObject<SoundEvent> MIMICER_ILOVEYOU_LOOP = SOUNDS.register("mimicer.iloveyouloop",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "mimicer.iloveyouloop")));
    /**
     * Shares the entity.zzzzzz. prefix with the whisper entry near the top of the class. Grouping
     * depends only on the string, not on where the field is declared.
     */
    public static final RegistryObject<SoundEvent> ZZZZZZ_HURT = SOUNDS.register("entity.zzzzzz.hurt",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.zzzzzz.hurt")));
    public static final RegistryObject<SoundEvent> ZZZZZZ_DEATH = SOUNDS.register("entity.zzzzzz.death",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.zzzzzz.death")));
    public static final RegistryObject<SoundEvent> BELOWLAND_JINGLE = SOUNDS.register("ambient.belowland.jingle",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "ambient.belowland.jingle")));
    /**
     * The constant ends in AMBIENT_LOOP, but the path ends in dimension_loop.
     */
    public static final RegistryObject<SoundEvent> BELOWLAND_AMBIENT_LOOP = SOUNDS.register("ambient.belowland.dimension_loop",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "ambient.belowland.dimension_loop")));
    public static final RegistryObject<SoundEvent> JJ_EVOLVE = SOUNDS.register("entity.jj.evolve",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.jj.evolve")));

    /**
     * Uses entity.mimic., not the mimicer. prefix of the two iloveyou entries.
     */
    public static final RegistryObject<SoundEvent> MIMIC_SNAP = SOUNDS.register("entity.mimic.snap",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.mimic.snap")));

    public static final RegistryObject<SoundEvent> ETHAN_DEATH = SOUNDS.register("entity.ethan.death",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.ethan.death")));

    /**
     * Built with 50f, the only entry in this file with that value.
     */
    public static final RegistryObject<SoundEvent> ETHAN_LOOP = SOUNDS.register("entity.ethan.loop",
            () -> SoundEvent.m_262856_(new ResourceLocation("belowland", "entity.ethan.loop"), 50f));
    public static final RegistryObject<SoundEvent> ETHAN_HEAVY_ATTACK = SOUNDS.register("entity.ethan.heavyattack",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.ethan.heavyattack")));

    /**
     * The path itself contains belowland, so the full key repeats it:
     * belowland:event.belowland.memoriesscare.
     */
    public static final RegistryObject<SoundEvent> MEMORIES_SCARE = SOUNDS.register("event.belowland.memoriesscare",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "event.belowland.memoriesscare")));

    /**
     * Lives under block.belowland., the only block. path in this class.
     */
    public static final RegistryObject<SoundEvent> EXIT_DOOR_HUMMING = SOUNDS.register("block.belowland.exit_door_humming",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "block.belowland.exit_door_humming")));

    public static final RegistryObject<SoundEvent> MAZE_AMBIENT = SOUNDS.register("ambient.maze_loop",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "ambient.maze_loop")));

    /**
     * Distinct from CROWGUY_HEARTBEAT (ui.crowguy.heartbeat). Both exist as separate registry
     * entries.
     */
    public static final RegistryObject<SoundEvent> HEARTBEAT = SOUNDS.register("ambient.heartbeat",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "ambient.heartbeat")));
    public static final RegistryObject<SoundEvent> HEAVEN = SOUNDS.register("ambient.belowland.heaven",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "ambient.belowland.heaven")));

    /**
     * The enmazed entries cover warning, kill and leaving. The cutscene for this mob is the
     * separate cutscene.enmazed_death key.
     */
    public static final RegistryObject<SoundEvent> ENMAZED_WARNING = SOUNDS.register("entity.enmazed.warning",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.enmazed.warning")));
    public static final RegistryObject<SoundEvent> ENMAZED_KILL = SOUNDS.register("entity.enmazed.kill",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.enmazed.kill")));
    public static final RegistryObject<SoundEvent> ENMAZED_LEAVING = SOUNDS.register("entity.enmazed.leaving",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.enmazed.leaving")));
    public static final RegistryObject<SoundEvent> LIGHTSOUT_GROWL = SOUNDS.register("entity.lightsout.growl",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.lightsout.growl")));
    public static final RegistryObject<SoundEvent> WHYME_SCREAMING_LOOP = SOUNDS.register("entity.whyme.screaming_loop",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.whyme.screaming_loop")));

    public static final RegistryObject<SoundEvent> WHYME_SCREAMING_ANGRY = SOUNDS.register("entity.whyme.screaming_angry",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.whyme.screaming_angry")));
    public static final RegistryObject<SoundEvent> ILOVEYOU_GROWL = SOUNDS.register("entity.iloveyou.growl",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.iloveyou.growl")));
    /**
     * The path lacks the entity. prefix that most mob sounds use; the key is
     * belowland:eyeless.sound.
     */
    public static final RegistryObject<SoundEvent> EYELESS_SOUND = SOUNDS.register("eyeless.sound",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "eyeless.sound")));

    /**
     * Uses 64f. It is split from the rest of the kolossos entries by the two flaming bow entries,
     * which has no effect on registration beyond queue order.
     */
    public static final RegistryObject<SoundEvent> KOLOSSOS_CHARGESTART = SOUNDS.register("entity.kolossos.chargestart",
            () -> SoundEvent.m_262856_(new ResourceLocation("belowland", "entity.kolossos.chargestart"), 64f));


    public static final RegistryObject<SoundEvent> FLAMING_BOW_CHARGE = SOUNDS.register("item.flaming_bow.charge",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "item.flaming_bow.charge")));

    public static final RegistryObject<SoundEvent> FLAMING_BOW_FIRE = SOUNDS.register("item.flaming_bow.fire",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "item.flaming_bow.fire")));

    /**
     * Two footstep keys, footstep and footstep2, are registered separately. Choosing between them
     * is left to the caller.
     */
    public static final RegistryObject<SoundEvent> KOLOSSOS_FOOTSTEP = SOUNDS.register("entity.kolossos.footstep",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.kolossos.footstep")));
    public static final RegistryObject<SoundEvent> KOLOSSOS_FOOTSTEP2 = SOUNDS.register("entity.kolossos.footstep2",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.kolossos.footstep2")));
    public static final RegistryObject<SoundEvent> KOLOSSOS_ATTACK = SOUNDS.register("entity.kolossos.attack",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.kolossos.attack")));
    public static final RegistryObject<SoundEvent> KOLOSSOS_WALLBREAK = SOUNDS.register("entity.kolossos.wallbreak",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.kolossos.wallbreak")));
    /**
     * Three numbered terror variants plus a separate terror_chase key below them. Nothing in this
     * class selects among them.
     */
    public static final RegistryObject<SoundEvent> KOLOSSOS_TERROR1 = SOUNDS.register("entity.kolossos.terror1",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.kolossos.terror1")));
    public static final RegistryObject<SoundEvent> KOLOSSOS_TERROR2 = SOUNDS.register("entity.kolossos.terror2",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.kolossos.terror2")));
    public static final RegistryObject<SoundEvent> KOLOSSOS_TERROR3 = SOUNDS.register("entity.kolossos.terror3",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.kolossos.terror3")));
    public static final RegistryObject<SoundEvent> KOLOSSOS_TERROR_CHASE = SOUNDS.register("entity.kolossos.terror_chase",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.kolossos.terror_chase")));
    public static final RegistryObject<SoundEvent> KOLOSSOS_DEFEAT = SOUNDS.register("entity.kolossos.defeat",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.kolossos.defeat")));

    public static final RegistryObject<SoundEvent> INTROMUSIC = SOUNDS.register("ambient.belowland.intromusic",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "ambient.belowland.intromusic")));

    /**
     * Underscore-joined flat path (ui_press), unlike the dotted ui.* entries such as
     * ui.belowpack.open. UI_GLASSBREAK below follows the same flat style.
     */
    public static final RegistryObject<SoundEvent> UI_PRESS = SOUNDS.register("ui_press",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "ui_press")));

    public static final RegistryObject<SoundEvent> SPLITGORE = SOUNDS.register("splitgore",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "splitgore")));

    public static final RegistryObject<SoundEvent> SPLITSCREAM = SOUNDS.register("splitscream",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "splitscream")));

    /**
     * Item sounds live under item.<item>.<action>, as in the third_justice, light_amulet,
     * flaming_bow, infected_hook, climbing_pick and desolation entries.
     */
    public static final RegistryObject<SoundEvent> EYEFLARE_FIRE = SOUNDS.register("item.eyeflare.fire",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "item.eyeflare.fire")));
    public static final RegistryObject<SoundEvent> THIRD_JUSTICE_BLOCK = SOUNDS.register("item.third_justice.block",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "item.third_justice.block")));
    public static final RegistryObject<SoundEvent> THIRD_JUSTICE_PARRY = SOUNDS.register("item.third_justice.parry",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "item.third_justice.parry")));
    public static final RegistryObject<SoundEvent> LIGHT_AMULET_DOUBLE_JUMP = SOUNDS.register("item.light_amulet.double_jump",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "item.light_amulet.double_jump")));

    public static final RegistryObject<SoundEvent> GMAMBIANCE = SOUNDS.register("gmambiance",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "gmambiance")));

    public static final RegistryObject<SoundEvent> UMBRELLAMAN_HELLO = SOUNDS.register("umbrellaman_hello",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "umbrellaman_hello")));
    public static final RegistryObject<SoundEvent> UMBRELLAMAN_CHASE = SOUNDS.register("umbrellaman_chase",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "umbrellaman_chase")));

    public static final RegistryObject<SoundEvent> UI_GLASSBREAK = SOUNDS.register("ui_glassbreak",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "ui_glassbreak")));

    /**
     * The stardial entries are ambient, footstep, footstep2 and kill here. The warning entry is
     * declared separately, after the bananaman screams entry.
     */
    public static final RegistryObject<SoundEvent> STARDIAL_AMBIENT = SOUNDS.register("entity.stardial.ambient",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.stardial.ambient")));
    public static final RegistryObject<SoundEvent> STARDIAL_FOOTSTEP = SOUNDS.register("entity.stardial.footstep",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.stardial.footstep")));
    public static final RegistryObject<SoundEvent> STARDIAL_FOOTSTEP2 = SOUNDS.register("entity.stardial.footstep2",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.stardial.footstep2")));
    public static final RegistryObject<SoundEvent> STARDIAL_KILL = SOUNDS.register("entity.stardial.kill",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.stardial.kill")));


    public static final RegistryObject<SoundEvent> BANANAMAN_SCREAMS = SOUNDS.register("entity.bananaman.screams",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.bananaman.screams")));

    public static final RegistryObject<SoundEvent> STARDIAL_WARNING = SOUNDS.register("entity.stardial.warning",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.stardial.warning")));

    /**
     * The catacombs has ambient.catacombs.safe and .danger. Its kill sound is registered under
     * event. instead (event.catacombsgenerickill).
     */
    public static final RegistryObject<SoundEvent> CATACOMBS_SAFE = SOUNDS.register("ambient.catacombs.safe",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "ambient.catacombs.safe")));

    public static final RegistryObject<SoundEvent> CATACOMBS_DANGER = SOUNDS.register("ambient.catacombs.danger",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "ambient.catacombs.danger")));

    /**
     * Music for the liminal areas uses one key per area, each ending in .music.
     */
    public static final RegistryObject<SoundEvent> LIMINAL_WAYS_MUSIC = SOUNDS.register("ambient.liminalways.music",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "ambient.liminalways.music")));
    public static final RegistryObject<SoundEvent> LIMINAL_BRIDGES_MUSIC = SOUNDS.register("ambient.liminalbridges.music",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "ambient.liminalbridges.music")));

    public static final RegistryObject<SoundEvent> LIMINAL_SANDCASTLES_MUSIC = SOUNDS.register("ambient.liminalsandcastles.music",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "ambient.liminalsandcastles.music")));
    public static final RegistryObject<SoundEvent> CORRUPTED_FUNGUS_MUSIC = SOUNDS.register("ambient.corruptedfungus.music",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "ambient.corruptedfungus.music")));
    public static final RegistryObject<SoundEvent> SANDFALL = SOUNDS.register("ambient.sandcastles.sandfall",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "ambient.sandcastles.sandfall")));

    public static final RegistryObject<SoundEvent> BELOWPACK_OPEN = SOUNDS.register("ui.belowpack.open",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "ui.belowpack.open")));
    public static final RegistryObject<SoundEvent> BELOWPACK_CLOSE = SOUNDS.register("ui.belowpack.close",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "ui.belowpack.close")));

    public static final RegistryObject<SoundEvent> STOP_AND_PROCEED = SOUNDS.register("event.stopandproceed",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "event.stopandproceed")));

    public static final RegistryObject<SoundEvent> CATACOMBS_GENERIC_KILL = SOUNDS.register("event.catacombsgenerickill",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "event.catacombsgenerickill")));
    public static final RegistryObject<SoundEvent> MENUGLITCH = SOUNDS.register("menuglitch",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "menuglitch")));

    /**
     * The three littlejohn entities use the float factory: 75f for ambiance and chase loop, 95f
     * for awake.
     */
    public static final RegistryObject<SoundEvent> LITTLEJOHN_AMBIANCE = SOUNDS.register("entity.littlejohn.ambiance",
            () -> SoundEvent.m_262856_(new ResourceLocation("belowland", "entity.littlejohn.ambiance"), 75f));
    public static final RegistryObject<SoundEvent> LITTLEJOHN_AWAKE = SOUNDS.register("entity.littlejohn.awake",
            () -> SoundEvent.m_262856_(new ResourceLocation("belowland", "entity.littlejohn.awake"), 95f));
    public static final RegistryObject<SoundEvent> LITTLEJOHN_CHASE_LOOP = SOUNDS.register("entity.littlejohn.chaseloop",
            () -> SoundEvent.m_262856_(new ResourceLocation("belowland", "entity.littlejohn.chaseloop"), 75f));

    /**
     * Uses 48f, while the scare entry below uses the one-argument factory.
     */
    public static final RegistryObject<SoundEvent> HALLUCINATION_LOOP = SOUNDS.register("entity.hallucination.loop",
            () -> SoundEvent.m_262856_(new ResourceLocation("belowland", "entity.hallucination.loop"), 48f));
    public static final RegistryObject<SoundEvent> HALLUCINATION_SCARE = SOUNDS.register("entity.hallucination.scare",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.hallucination.scare")));
    public static final RegistryObject<SoundEvent> OVERWHELMED_JUMP = SOUNDS.register("overwhelmed_jump",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "overwhelmed_jump")));

    /**
     * The ladder sounds have start, calm and danger keys under ambient.ladder.
     */
    public static final RegistryObject<SoundEvent> LADDER_START = SOUNDS.register("ambient.ladder.start",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "ambient.ladder.start")));
    public static final RegistryObject<SoundEvent> LADDER_CALM = SOUNDS.register("ambient.ladder.calm",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "ambient.ladder.calm")));
    public static final RegistryObject<SoundEvent> LADDER_DANGER = SOUNDS.register("ambient.ladder.danger",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "ambient.ladder.danger")));

    public static final RegistryObject<SoundEvent> PATHWAYS_SONG = SOUNDS.register("ambient.pathways.song",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "ambient.pathways.song")));

    public static final RegistryObject<SoundEvent> GOO_THROW = SOUNDS.register("goothrow",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "goothrow")));
    public static final RegistryObject<SoundEvent> GOO_STONE_CRASH = SOUNDS.register("goostonecrash",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "goostonecrash")));

    public static final RegistryObject<SoundEvent> LIQUID_AMBIANCE = SOUNDS.register("liquidambiance",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "liquidambiance")));
    /**
     * Built with 96f, the largest value passed to the float factory in this class. The field name
     * leaves out the sea_beast segment that the path contains.
     */
    public static final RegistryObject<SoundEvent> MASK_AMBIANCE = SOUNDS.register("entity.sea_beast.mask_ambiance",
            () -> SoundEvent.m_262856_(new ResourceLocation("belowland", "entity.sea_beast.mask_ambiance"), 96f));
    public static final RegistryObject<SoundEvent> MASK_CLOSE = SOUNDS.register("entity.sea_beast.mask_close",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.sea_beast.mask_close")));
    /**
     * These constants drop the _sprout part of the path. For example, DECAWORKER_SUMMON maps to
     * entity.decaworker_sprout.summon.
     */
    public static final RegistryObject<SoundEvent> DECAWORKER_SUMMON = SOUNDS.register("entity.decaworker_sprout.summon",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.decaworker_sprout.summon")));
    public static final RegistryObject<SoundEvent> DECAWORKER_IDLE = SOUNDS.register("entity.decaworker_sprout.idle",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.decaworker_sprout.idle")));
    public static final RegistryObject<SoundEvent> DECAWORKER_GRAB = SOUNDS.register("entity.decaworker_sprout.grab",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.decaworker_sprout.grab")));
    public static final RegistryObject<SoundEvent> DECAWORKER_DISMISS = SOUNDS.register("entity.decaworker_sprout.dismiss",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.decaworker_sprout.dismiss")));
    /**
     * TALK1 to TALK3 are the only entries read inside this class, through randomTalk. Renaming or
     * removing one breaks that method.
     */
    public static final RegistryObject<SoundEvent> DECAWORKER_TALK1 = SOUNDS.register("entity.decaworker_sprout.talk1",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.decaworker_sprout.talk1")));
    public static final RegistryObject<SoundEvent> DECAWORKER_TALK2 = SOUNDS.register("entity.decaworker_sprout.talk2",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.decaworker_sprout.talk2")));
    public static final RegistryObject<SoundEvent> DECAWORKER_TALK3 = SOUNDS.register("entity.decaworker_sprout.talk3",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.decaworker_sprout.talk3")));

    /**
     * The infected hook has five separate events: equip, start, hit, loop and pull. Sequencing
     * them is up to the item code that plays them.
     */
    public static final RegistryObject<SoundEvent> INFECTED_HOOK_EQUIP = SOUNDS.register("item.infected_hook.equip",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "item.infected_hook.equip")));
    public static final RegistryObject<SoundEvent> INFECTED_HOOK_START = SOUNDS.register("item.infected_hook.start",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "item.infected_hook.start")));
    public static final RegistryObject<SoundEvent> INFECTED_HOOK_HIT = SOUNDS.register("item.infected_hook.hit",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "item.infected_hook.hit")));
    public static final RegistryObject<SoundEvent> INFECTED_HOOK_LOOP = SOUNDS.register("item.infected_hook.loop",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "item.infected_hook.loop")));
    public static final RegistryObject<SoundEvent> INFECTED_HOOK_PULL = SOUNDS.register("item.infected_hook.pull",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "item.infected_hook.pull")));

    public static final RegistryObject<SoundEvent> CLIMBING_PICK_BITE = SOUNDS.register("item.climbing_pick.bite",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "item.climbing_pick.bite")));
    public static final RegistryObject<SoundEvent> CLIMBING_PICK_PERFECT = SOUNDS.register("item.climbing_pick.perfect",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "item.climbing_pick.perfect")));
    public static final RegistryObject<SoundEvent> DESOLATION_WARP = SOUNDS.register("item.desolation.warp",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "item.desolation.warp")));
    public static final RegistryObject<SoundEvent> DESOLATION_FOUNTAIN = SOUNDS.register("item.desolation.fountain",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "item.desolation.fountain")));

    /**
     * Two more cutscene.* keys, declared apart from the block near the top. They join that group
     * by prefix only.
     */
    public static final RegistryObject<SoundEvent> CUTSCENE_PHEELY_DEATH = SOUNDS.register("cutscene.pheely_death",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "cutscene.pheely_death")));
    public static final RegistryObject<SoundEvent> CUTSCENE_MANTIS_DEATH = SOUNDS.register("cutscene.mantis_death",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "cutscene.mantis_death")));

    public static final RegistryObject<SoundEvent> PHEELY_BOW_READY = SOUNDS.register("entity.pheely.bow_ready",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.pheely.bow_ready")));
    public static final RegistryObject<SoundEvent> PHEELY_BOW_SHOOT = SOUNDS.register("entity.pheely.bow_shoot",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.pheely.bow_shoot")));
    /**
     * Uses 32f, as do CURATOR_IDLE and the fromthefog footsteps.
     */
    public static final RegistryObject<SoundEvent> PHEELY_IDLE = SOUNDS.register("entity.pheely.idle",
            () -> SoundEvent.m_262856_(new ResourceLocation("belowland", "entity.pheely.idle"), 32f));
    public static final RegistryObject<SoundEvent> PHEELY_HURT = SOUNDS.register("entity.pheely.hurt",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.pheely.hurt")));
    public static final RegistryObject<SoundEvent> PHEELY_DEATH = SOUNDS.register("entity.pheely.death",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.pheely.death")));
    public static final RegistryObject<SoundEvent> CURATOR_IDLE = SOUNDS.register("entity.curator.idle",
            () -> SoundEvent.m_262856_(new ResourceLocation("belowland", "entity.curator.idle"), 32f));
    public static final RegistryObject<SoundEvent> CURATOR_CHIRP = SOUNDS.register("entity.curator.chirp",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.curator.chirp")));
    public static final RegistryObject<SoundEvent> CURATOR_CLICK = SOUNDS.register("entity.curator.click",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.curator.click")));
    /**
     * The mantis sounds are idle, hurt, death, step and swing, all with the one-argument factory.
     */
    public static final RegistryObject<SoundEvent> MANTIS_IDLE = SOUNDS.register("entity.mantis.idle",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.mantis.idle")));
    public static final RegistryObject<SoundEvent> MANTIS_HURT = SOUNDS.register("entity.mantis.hurt",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.mantis.hurt")));
    public static final RegistryObject<SoundEvent> MANTIS_DEATH = SOUNDS.register("entity.mantis.death",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.mantis.death")));
    public static final RegistryObject<SoundEvent> MANTIS_STEP = SOUNDS.register("entity.mantis.step",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.mantis.step")));
    public static final RegistryObject<SoundEvent> MANTIS_SWING = SOUNDS.register("entity.mantis.swing",
            () -> SoundEvent.m_262824_(new ResourceLocation("belowland", "entity.mantis.swing")));

    /**
     * Maps one draw from the caller's RandomSource to one of the three DECAWORKER_TALK events and
     * returns the built SoundEvent. Because it calls get() on the handles, it must only run after
     * the sound registry event; before that, Forge's RegistryObject.get() throws.
     */
    public static SoundEvent randomTalk(RandomSource random) {
        // A result of 0 gives TALK1 and 1 gives TALK2. Any other result falls into default and
        // gives TALK3, so the switch cannot fail to return. Adding a fourth talk sound needs both
        // a larger argument and a new case before default; otherwise the new sound is never
        // chosen.
        return switch (random.m_188503_(3)) {
            case 0 -> DECAWORKER_TALK1.get();
            case 1 -> DECAWORKER_TALK2.get();
            default -> DECAWORKER_TALK3.get();
        };
    }

    /**
     * Attaches the shared register to the given bus. That bus must be the one that receives
     * RegisterEvent, meaning the mod bus; otherwise the suppliers never run and every later get()
     * fails. Being a static method of this class, it runs only after the static initializers
     * finish, so every field above is already queued when the body executes.
     */
    public static void register(IEventBus eventBus) {
        // From here on, DeferredRegister listens for the sound-event RegisterEvent and runs each
        // queued supplier then, in queue order. After that event, queuing new entries on SOUNDS
        // throws.
        SOUNDS.register(eventBus);
    }
}
