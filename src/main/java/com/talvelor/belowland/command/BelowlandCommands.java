/*
 * Builds the admin-only /belowland command tree for inspecting and forcing this mod's behaviour
 * from in-game: phase readout and locking, a status report, forced firing of regular and sleep
 * events, screenshot toggles, dimension entry, a melting-guy spawn and cutscene playback. register
 * assembles several sub-branches as local builders and attaches them all under one "belowland"
 * literal in a single dispatcher.register call. Command lambdas delegate to private static helpers
 * that read or mutate EventManager, SleepEventManager, PhaseSavedData, HouseTracker and
 * ScreenshotMode. Each executor reports its outcome as a chat line through the command source.
 * Each returns an int result: 1 for simple success, 0 when nothing happened, or the number of
 * players or fires affected.
 */
package com.talvelor.belowland.command;

import com.talvelor.belowland.cutscene.CutsceneIds;
import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.entity.MeltingGuyEntity;
import com.talvelor.belowland.entity.MeltingGuySpawner;
import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.entity.UmbrellamanEntity;
import com.talvelor.belowland.event.EventManager;
import com.talvelor.belowland.event.IEvent;
import com.talvelor.belowland.event.Phase;
import com.talvelor.belowland.event.PhaseSavedData;
import com.talvelor.belowland.event.SleepEventManager;
import com.talvelor.belowland.house.HouseRegion;
import com.talvelor.belowland.house.HouseTracker;
import com.talvelor.belowland.network.ModNetworking;
import com.talvelor.belowland.network.S2CPlayCutscenePacket;
import com.talvelor.belowland.util.Environment;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;

/**
 * Stateless holder: everything is static, and the only fields are suggestion providers built once
 * at class load.
 */
public class BelowlandCommands {

    /** Live event-id suggestions for {@code fireevent <id>}, sourced from the registries. */
    private static final SuggestionProvider<CommandSourceStack> EVENT_ID_SUGGESTIONS = (ctx, builder) -> {
        // Rebuilt on every tab-completion request, so events registered after startup still
        // appear; pool ids come first, then background ids, and an id present in both registries
        // is suggested twice.
        List<String> ids = new ArrayList<>();
        for (IEvent e : EventManager.registeredEvents()) ids.add(e.id());
        for (IEvent e : EventManager.registeredBackgroundEvents()) ids.add(e.id());
        // The combined id list is handed to the shared suggestion helper together with the
        // builder, which produces the completions offered for the partially typed argument.
        return SharedSuggestionProvider.m_82970_(ids, builder);
    };

    /** Live sleep-event-id suggestions for {@code sleepevent <id>}, sourced from the registry. */
    private static final SuggestionProvider<CommandSourceStack> SLEEP_EVENT_ID_SUGGESTIONS = (ctx, builder) -> {
        // Only the sleep registry is read here; regular and background events are not offered
        // under sleepevent, matching findSleepEvent below.
        List<String> ids = new ArrayList<>();
        for (IEvent e : SleepEventManager.registered()) ids.add(e.id());
        return SharedSuggestionProvider.m_82970_(ids, builder);
    };

    /** Cutscene-id suggestions for {@code cutscene <id>}, from the known slug constants. */
    private static final SuggestionProvider<CommandSourceStack> CUTSCENE_ID_SUGGESTIONS = (ctx, builder) ->
            SharedSuggestionProvider.m_82970_(List.of(
                    CutsceneIds.FLOOD_DEATH.m_135815_(),
                    CutsceneIds.ETHAN_DEATH.m_135815_(),
                    CutsceneIds.EYELESS_DEATH.m_135815_(),
                    CutsceneIds.BANANAMAN_DEATH.m_135815_(),
                    CutsceneIds.STARDIAL_DEATH.m_135815_(),
                    CutsceneIds.CROWNINFLUENCE_DEATH.m_135815_(),
                    CutsceneIds.ENMAZED_DEATH.m_135815_(),
                    CutsceneIds.KOLOSSOS_DEATH.m_135815_(),
                    CutsceneIds.CORRUPTED_MIND_DEATH.m_135815_(),
                    CutsceneIds.INFECTED_ANIMAL_DEATH.m_135815_(),
                    CutsceneIds.GAS_DEATH.m_135815_(),
                    CutsceneIds.THREE.m_135815_(),
                    CutsceneIds.NULLGANGNAM.m_135815_()
            ), builder);

    /**
     * Called with the server's command dispatcher; builds phase, screenshot, fireevent and
     * sleepevent branches first because the root literal's .then chain needs them as finished
     * builders.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Bare "phase" only reports; the children either unlock (auto) or lock to a specific
        // Phase, and all of them act on the PhaseSavedData of the level the command runs in.
        var phaseBranch = Commands.m_82127_("phase")
                .executes(ctx -> {
                    ServerLevel level = ctx.getSource().m_81372_();
                    Phase current = EventManager.currentPhase(level);
                    long day = EventManager.currentDay(level);
                    PhaseSavedData psd = PhaseSavedData.get(level);
                    // The lock flag decides which suffix is shown: a locked phase hides the day
                    // count, because the day then no longer drives the phase.
                    String lockStr = psd.isLocked() ? " [LOCKED]" : " [auto, day " + day + "]";
                    ctx.getSource().m_288197_(
                            () -> Component.m_237113_(
                                            "[Belowland] Phase: " + current.name() + lockStr
                                                    + " (" + current.eventsPerDay() + " events/day, max tier " + current.maxTier + ")"
                                    ).m_130940_(ChatFormatting.AQUA),
                            false);
                    return 1;
                }).then(Commands.m_82127_("auto")
                        .executes(ctx -> {
                            ServerLevel level = ctx.getSource().m_81372_();
                            PhaseSavedData.get(level).unlock();
                            ctx.getSource().m_288197_(
                                    () -> Component.m_237113_("[Belowland] Phase lock removed. Auto mode.")
                                            .m_130940_(ChatFormatting.GREEN),
                                    true);
                            return 1;
                        })
                );
        // One literal child per Phase constant, named with its lower-cased enum name, so adding a
        // constant to Phase adds a subcommand with no change here.
        for (Phase p : Phase.values()) {
            // phaseBranch is reassigned because .then returns the builder; the loop variable p is
            // captured by each lambda, so every child locks to its own constant.
            phaseBranch = phaseBranch.then(Commands.m_82127_(p.name().toLowerCase())
                    .executes(ctx -> {
                        ServerLevel level = ctx.getSource().m_81372_();
                        // lock(p) pins the phase for this level until "phase auto" calls unlock;
                        // the chat line repeats the locked phase's events per day and max tier.
                        PhaseSavedData.get(level).lock(p);
                        ctx.getSource().m_288197_(
                                () -> Component.m_237113_("[Belowland] Phase locked to " + p.name()
                                                + " (" + p.eventsPerDay() + " events/day, max tier " + p.maxTier + ")")
                                        .m_130940_(ChatFormatting.GOLD),
                                true);
                        return 1;
                    })
            );
        }

        // Screenshot-mode toggles. entity_freeze freezes entities;
        // entity_face_player targets the executing player, false clears it.
        var screenshotBranch = Commands.m_82127_("screenshot")
                .then(Commands.m_82127_("entity_freeze")
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(ctx -> {
                                    // Both toggles take a required boolean; there is no bare form,
                                    // so the value must always be typed.
                                    boolean value = BoolArgumentType.getBool(ctx, "value");
                                    ScreenshotMode.setFrozen(value);
                                    ctx.getSource().m_288197_(
                                            () -> Component.m_237113_("[Belowland] entity_freeze: " + value)
                                                    .m_130940_(value ? ChatFormatting.YELLOW : ChatFormatting.GREEN),
                                            true);
                                    return 1;
                                })))
                .then(Commands.m_82127_("entity_face_player")
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(ctx -> {
                                    boolean value = BoolArgumentType.getBool(ctx, "value");
                                    // true records the executing player's UUID as the face target;
                                    // this branch needs a player source, and a non-player source
                                    // stops the command before ScreenshotMode is touched.
                                    if (value) {
                                        ServerPlayer player = ctx.getSource().m_81375_();
                                        ScreenshotMode.setFacePlayer(player.m_20148_());
                                        ctx.getSource().m_288197_(
                                                () -> Component.m_237113_(
                                                                "[Belowland] entity_face_player: ON (target: "
                                                                        + player.m_7755_().getString() + ") - entities frozen")
                                                        .m_130940_(ChatFormatting.YELLOW),
                                                true);
                                    } else {
                                        // false clears the face target; no player is read here, so
                                        // this branch works from any source.
                                        ScreenshotMode.clearFacePlayer();
                                        ctx.getSource().m_288197_(
                                                () -> Component.m_237113_("[Belowland] entity_face_player: OFF - AI resumed")
                                                        .m_130940_(ChatFormatting.GREEN),
                                                true);
                                    }
                                    return 1;
                                })));

        // fireevent / sleepevent nest under the /belowland tree.
        var fireEventBranch = Commands.m_82127_("fireevent")
                .executes(ctx -> fireRandom(ctx.getSource()))
                .then(Commands.m_82127_("list")
                        .executes(ctx -> listEvents(ctx.getSource())))
                .then(Commands.m_82127_("all")
                        .executes(ctx -> fireAll(ctx.getSource(), List.of(ctx.getSource().m_81375_())))
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .executes(ctx -> fireAll(ctx.getSource(),
                                        EntityArgument.m_91477_(ctx, "targets")))))
                .then(Commands.m_82129_("id", StringArgumentType.word())
                        .suggests(EVENT_ID_SUGGESTIONS)
                        .executes(ctx -> fireById(ctx.getSource(),
                                StringArgumentType.getString(ctx, "id"),
                                List.of(ctx.getSource().m_81375_())))
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .executes(ctx -> fireById(ctx.getSource(),
                                        StringArgumentType.getString(ctx, "id"),
                                        EntityArgument.m_91477_(ctx, "targets")))));

        // Sleep events: sibling of fireevent — id-suggestions from
        // SleepEventManager.registered() (fireevent reads EventManager.registeredEvents()).
        var sleepEventBranch = Commands.m_82127_("sleepevent")
                .executes(ctx -> fireRandomSleep(ctx.getSource()))
                .then(Commands.m_82127_("list")
                        .executes(ctx -> listSleepEvents(ctx.getSource())))
                .then(Commands.m_82127_("all")
                        .executes(ctx -> fireAllSleep(ctx.getSource(), List.of(ctx.getSource().m_81375_())))
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .executes(ctx -> fireAllSleep(ctx.getSource(),
                                        EntityArgument.m_91477_(ctx, "targets")))))
                .then(Commands.m_82129_("id", StringArgumentType.word())
                        .suggests(SLEEP_EVENT_ID_SUGGESTIONS)
                        .executes(ctx -> fireSleepById(ctx.getSource(),
                                StringArgumentType.getString(ctx, "id"),
                                List.of(ctx.getSource().m_81375_())))
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .executes(ctx -> fireSleepById(ctx.getSource(),
                                        StringArgumentType.getString(ctx, "id"),
                                        EntityArgument.m_91477_(ctx, "targets")))));

        // Only this root registration adds nodes to the dispatcher; the requires predicate placed
        // on the root gates every child below it, including WatchCommand.build().
        dispatcher.register(
                Commands.m_82127_("belowland")
                        .requires(src -> src.m_6761_(2))
                        .then(Commands.m_82127_("status")
                                .executes(ctx -> {
                                    ServerPlayer player = ctx.getSource().m_81375_();
                                    ServerLevel level = ctx.getSource().m_81372_();
                                    CommandSourceStack src = ctx.getSource();
                                    long day = EventManager.currentDay(level);
                                    Phase phase = EventManager.currentPhase(level);
                                    boolean locked = PhaseSavedData.get(level).isLocked();
                                    // Game time read from the level is passed to
                                    // ticksUntilNextEvent together with the player's UUID, so the
                                    // countdown is specific to that player.
                                    long gt = level.m_46467_();
                                    // A negative result means nothing is scheduled; otherwise it
                                    // is converted at 20 ticks per second, e.g. 1230 ticks shows
                                    // "(61s)" because integer division drops the remainder.
                                    long until = EventManager.ticksUntilNextEvent(player.m_20148_(), gt);
                                    int pending = EventManager.pendingEventCount(player.m_20148_());
                                    int fired = EventManager.firedTodayCount();
                                    int budget = EventManager.currentDailyBudget();
                                    Environment.Where where = Environment.classify(player);
                                    boolean onSurface = where.isSurface();
                                    int registered = EventManager.registeredEvents().size();
                                    // Searches this player's tracked houses within 256.0 blocks of
                                    // the player's position for one raidable on the current day;
                                    // null means none, which the output shows as "NO".
                                    HouseRegion raidable = HouseTracker.findRaidableHouse(
                                            player.m_20148_(), player.m_20183_(), 256.0, day);
                                    int houseCount = HouseTracker.getHouses(player.m_20148_()).size();

                                    src.m_288197_(() -> Component.m_237113_("=== Belowland status ===")
                                            .m_130940_(ChatFormatting.GOLD), false);
                                    src.m_288197_(() -> Component.m_237113_(" Day: " + day
                                            + (locked ? " [phase locked]" : "")), false);
                                    src.m_288197_(() -> Component.m_237113_(
                                            " Phase: " + phase.name()
                                                    + " - " + phase.eventsPerDay()
                                                    + " events/day, max tier " + phase.maxTier), false);
                                    src.m_288197_(() -> Component.m_237113_(
                                            " Registered events: " + registered), false);
                                    src.m_288197_(() -> Component.m_237113_(
                                            " Events today: " + fired + " fired / " + budget + " budget ("
                                                    + pending + " pending)"), false);
                                    // Each line is sent separately, and every value was captured
                                    // into a local first so the suppliers only format
                                    // already-computed numbers.
                                    src.m_288197_(() -> Component.m_237113_(
                                            " Next event in: " + (until < 0
                                                    ? "no events scheduled"
                                                    : until + " ticks (" + (until / 20) + "s)")), false);
                                    src.m_288197_(() -> Component.m_237113_(
                                            " Location: " + where.name()
                                                    + (onSurface
                                                    ? " - surface events eligible"
                                                    : " - surface events will skip (cave events eligible)"))
                                            .m_130940_(onSurface ? ChatFormatting.GREEN : ChatFormatting.RED), false);
                                    // Colour tracks the outcome: green when a raidable house
                                    // exists, red otherwise; the coordinates come from the house's
                                    // center position.
                                    src.m_288197_(() -> Component.m_237113_(
                                            " Houses tracked: " + houseCount
                                                    + ", raidable: " + (raidable != null
                                                    ? "YES at " + raidable.getCenter().m_123344_()
                                                    : "NO"))
                                            .m_130940_(raidable != null
                                                    ? ChatFormatting.GREEN
                                                    : ChatFormatting.RED), false);
                                    return 1;
                                }))

                        .then(phaseBranch)

                        // Force-fire an event so it can be tested without waiting
                        // for the randomizer: bare = random eligible event,
                        // {@code id} = a specific event, {@code all} = fire every
                        // event. {@code targets} selects which players receive
                        // them; defaults to the command's target (yourself).
                        .then(fireEventBranch)

                        // Sleep-event counterpart: fire a sleep event by {@code id}
                        // (or a random one). Tab-completes live ids from
                        // SleepEventManager.registered().
                        .then(sleepEventBranch)

                        .then(WatchCommand.build())

                        .then(screenshotBranch)
                        // Dimension teleports — sends the player into a named Belowland dim.
                        .then(Commands.m_82127_("dimension")
                                .then(Commands.m_82127_("belowland")
                                        .executes(ctx -> enterDim(ctx.getSource(), "belowland")))
                                .then(Commands.m_82127_("maze")
                                        .executes(ctx -> enterDim(ctx.getSource(), "maze")))
                                .then(Commands.m_82127_("stairs")
                                        .executes(ctx -> enterDim(ctx.getSource(), "stairs")))
                                .then(Commands.m_82127_("oakhallways")
                                        .executes(ctx -> enterDim(ctx.getSource(), "oakhallways")))
                                .then(Commands.m_82127_("goodmemories")
                                        .executes(ctx -> enterDim(ctx.getSource(), "goodmemories")))
                                .then(Commands.m_82127_("catacombs")
                                        .executes(ctx -> enterDim(ctx.getSource(), "catacombs")))
                                .then(Commands.m_82127_("ladder")
                                        .executes(ctx -> enterDim(ctx.getSource(), "ladder")))
                                .then(Commands.m_82127_("pathways")
                                        .executes(ctx -> enterDim(ctx.getSource(), "pathways")))
                                .then(Commands.m_82127_("liminalways")
                                        .executes(ctx -> enterDim(ctx.getSource(), "liminalways")))
                                .then(Commands.m_82127_("liminalbridges")
                                        .executes(ctx -> enterDim(ctx.getSource(), "liminalbridges")))
                                .then(Commands.m_82127_("liminalsandcastles")
                                        .executes(ctx -> enterDim(ctx.getSource(), "liminalsandcastles"))))
                        // Spawn a melting guy 6 blocks ahead of the player, facing them.
                        .then(Commands.m_82127_("meltingguy")
                                .executes(ctx -> spawnMeltingGuy(ctx.getSource(), 6.0)))
                        // Play a cutscene for one or more players via
                        // S2CPlayCutscenePacket without triggering the real death.
                        // <id> is the cutscene's path (e.g. ethan_death); tab-completes
                        // the known cutscene ids. Defaults to the command's target (yourself).
                        .then(Commands.m_82127_("cutscene")
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .suggests(CUTSCENE_ID_SUGGESTIONS)
                                        .executes(ctx -> playCutscene(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "id"),
                                                List.of(ctx.getSource().m_81375_())))
                                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                                .executes(ctx -> playCutscene(ctx.getSource(),
                                                        StringArgumentType.getString(ctx, "id"),
                                                        EntityArgument.m_91477_(ctx, "targets")))))));
    }

    // --- Cutscene ---

    /**
     * Send an {@link S2CPlayCutscenePacket} for the cutscene {@code id} to each target.
     */
    private static int playCutscene(CommandSourceStack src, String id, Collection<ServerPlayer> targets) {
        // The namespace is fixed to "belowland" and the typed word becomes the path, e.g.
        // "ethan_death" becomes belowland:ethan_death; the id is not checked against the
        // suggestion list, so any word is sent.
        ResourceLocation rl = new ResourceLocation("belowland", id);
        // Each target gets its own packet; only the client side plays the cutscene, and no death
        // or damage happens on the server.
        for (ServerPlayer p : targets) {
            ModNetworking.sendToPlayer(p, new S2CPlayCutscenePacket(rl));
        }
        // n is also the command result, so a two-player selector returns 2 and the message
        // switches to the plural "players".
        int n = targets.size();
        src.m_288197_(() -> Component.m_237113_(
                        "[Belowland] Played cutscene '" + id + "' for " + n
                                + (n == 1 ? " player" : " players"))
                .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        return n;
    }

    // --- Melting Guy ---

    private static int spawnMeltingGuy(CommandSourceStack src, double dist)
            throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        // Requires a player source, since the spawn position is derived from the executing
        // player's location and view.
        ServerPlayer player = src.m_81375_();
        ServerLevel level = src.m_81372_();

        // Place dist blocks along the horizontal part of the player's look
        // direction so the entity shows up in front of them; Y one block above
        // the player's feet.
        net.minecraft.world.phys.Vec3 look = player.m_20154_();
        // Only the X and Z parts of the look vector are used, so a steep up or down view shortens
        // the horizontal distance, e.g. at x=10 with look.x=0.5 and dist 6, sx becomes 13.
        double sx = player.m_20185_() + look.f_82479_ * dist;
        // Y ignores the look pitch and is always one block above the player's feet.
        double sy = player.m_20186_() + 1.0;
        double sz = player.m_20189_() + look.f_82481_ * dist;

        // The last two arguments are the player's X and Z, so the spawner can orient the entity
        // toward the player horizontally.
        MeltingGuyEntity ent = MeltingGuySpawner.spawnFacing(
                level, sx, sy, sz, player.m_20185_(), player.m_20189_());
        // A null entity means no spawn happened; the command reports the error text and returns 0
        // so the failure is visible to scripts and command blocks.
        if (ent == null) {
            src.m_81352_(Component.m_237113_("[Belowland] meltingguy create returned null"));
            return 0;
        }

        // Casting truncates toward zero rather than flooring, so -2.7 becomes -2; these values are
        // only used for the chat message.
        int fx = (int) sx;
        int fy = (int) sy;
        int fz = (int) sz;
        src.m_288197_(() -> Component.m_237113_(
                "[Belowland] meltingguy spawned at (" + fx + ", " + fy + ", " + fz + ")")
                .m_130940_(ChatFormatting.AQUA), true);
        return 1;
    }

    // --- Dimension teleports ---

    private static int enterDim(CommandSourceStack src, String dim)
            throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        // Requires a player source; a console source stops the command before any dimension helper
        // runs.
        ServerPlayer player = src.m_81375_();
        // The string keys match the literal names registered under "dimension", one case per
        // literal, each delegating the actual transfer to its ModDimensions helper.
        switch (dim) {
            case "belowland"         -> ModDimensions.enterBelowlandDim(player);
            case "maze"              -> ModDimensions.enterMaze(player);
            case "stairs"            -> ModDimensions.enterStairsDim(player);
            case "oakhallways"       -> ModDimensions.enterOakhallways(player);
            case "goodmemories"      -> ModDimensions.enterGoodMemories(player);
            case "catacombs"         -> ModDimensions.enterCatacombs(player);
            case "ladder"            -> ModDimensions.enterLadder(player);
            case "pathways"          -> ModDimensions.enterPathways(player);
            case "liminalways"       -> ModDimensions.enterLiminalWays(player);
            case "liminalbridges"    -> ModDimensions.enterLiminalBridges(player);
            case "liminalsandcastles"-> ModDimensions.enterLiminalSandcastles(player);
        }
        // The confirmation goes out after the helper returns; its second argument is false, unlike
        // most other commands here.
        src.m_288197_(() -> Component.m_237113_("[Belowland] -> " + dim)
                .m_130940_(ChatFormatting.AQUA), false);
        return 1;
    }

    // --- Umbrella Man ---

    private static int spawnUmbrellaman(CommandSourceStack src, double dist)
            throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        ServerLevel level = src.m_81372_();

        // Pick a random horizontal direction around the player.
        double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
        double sx = player.m_20185_() + Math.cos(angle) * dist;
        double sz = player.m_20189_() + Math.sin(angle) * dist;
        double sy = player.m_20186_();

        UmbrellamanEntity um = (UmbrellamanEntity) ModEntities.UMBRELLAMAN.get().m_20615_(level);
        if (um == null) {
            src.m_81352_(Component.m_237113_("[Belowland] umbrellaman create returned null"));
            return 0;
        }
        um.m_7678_(sx, sy, sz, 0, 0);
        um.bindTo(player);
        um.m_6518_(level, level.m_6436_(um.m_20183_()), MobSpawnType.MOB_SUMMONED, null, null);
        um.m_21530_();
        level.m_7967_(um);

        int finalSx = (int) sx;
        int finalSy = (int) sy;
        int finalSz = (int) sz;
        src.m_288197_(() -> Component.m_237113_(
                "[Belowland] umbrellaman spawned at (" + finalSx + ", " + finalSy + ", " + finalSz
                        + ") bound to " + player.m_7755_().getString())
                .m_130940_(ChatFormatting.AQUA), true);
        return 1;
    }

    // --- /belowland fireevent (force-fire an event by id, fire all of them,
    //     bare = a random eligible one) ---

    private static int fireRandom(CommandSourceStack src)
            throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        // Unlike fireById, this goes through EventManager, which picks one random event among
        // those currently allowed for this player.
        ServerPlayer player = src.m_81375_();
        boolean ok = EventManager.forceFireOne(player);   // debug venue: random ELIGIBLE event
        if (ok) {
            src.m_288197_(() -> Component.m_237113_("[Belowland] Fired a random allowed event")
                    .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        } else {
            src.m_81352_(Component.m_237113_(
                    "[Belowland] Nothing fired - no allowed/eligible event right now"));
        }
        // Returns 1 only when an event actually fired, so "execute store result" can tell a no-op
        // apart from success.
        return ok ? 1 : 0;
    }

    private static int listEvents(CommandSourceStack src) {
        // Both registries are read as-is and only iterated, never modified.
        List<IEvent> pool = EventManager.registeredEvents();
        List<IEvent> background = EventManager.registeredBackgroundEvents();
        src.m_288197_(() -> Component.m_237113_("=== Belowland events ===")
                .m_130940_(ChatFormatting.GOLD), false);
        src.m_288197_(() -> Component.m_237113_(" Pool (" + pool.size() + "):")
                .m_130940_(ChatFormatting.YELLOW), false);
        // Pool entries list id, tier and weight; background entries below omit weight, matching
        // how the two registries are displayed.
        for (IEvent e : pool) {
            src.m_288197_(() -> Component.m_237113_("  \u2022 " + e.id() + " \u2014 "
                    + e.tier() + ", weight " + e.weight()), false);
        }
        src.m_288197_(() -> Component.m_237113_(" Background (" + background.size() + "):")
                .m_130940_(ChatFormatting.YELLOW), false);
        for (IEvent e : background) {
            src.m_288197_(() -> Component.m_237113_("  \u2022 " + e.id() + " \u2014 "
                    + e.tier()), false);
        }
        // The result is the total number of listed events, e.g. 7 pool plus 2 background returns
        // 9; both headers still print with (0) when the registries are empty.
        return pool.size() + background.size();
    }

    /**
     * Look up a registered event by id (pool + background).
     */
    private static IEvent findEvent(String id) {
        // The pool is searched before the background registry, so if an id exists in both, the
        // pool entry wins and the background one cannot be fired by id.
        for (IEvent e : EventManager.registeredEvents()) if (e.id().equals(id)) return e;
        for (IEvent e : EventManager.registeredBackgroundEvents()) if (e.id().equals(id)) return e;
        // null signals "not found"; fireById checks for it before using the event.
        return null;
    }

    /**
     * An unknown id fails before any player is touched, and the error points to "fireevent list"
     * to see valid ids.
     */
    private static int fireById(CommandSourceStack src, String id, Collection<ServerPlayer> targets) {
        IEvent event = findEvent(id);
        if (event == null) {
            src.m_81352_(Component.m_237113_(
                    "[Belowland] No event with id '" + id + "' (try /belowland fireevent list)"));
            return 0;
        }
        // event.fire is called directly on each player, so the phase, day budget and location
        // gating that EventManager normally applies are skipped.
        for (ServerPlayer p : targets) event.fire(p);   // debug venue: bypass all gating
        int n = targets.size();
        src.m_288197_(() -> Component.m_237113_("[Belowland] Fired '" + event.id() + "' ("
                        + event.tier() + ") for " + n + (n == 1 ? " player" : " players")
                        + " [debug: gating + progression bypassed]")
                .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        // Result equals the number of players the event was fired for.
        return n;
    }

    private static int fireAll(CommandSourceStack src, Collection<ServerPlayer> targets) {
        // Copies the pool into a new list before appending background events, so addAll never
        // modifies the list returned by registeredEvents().
        List<IEvent> all = new ArrayList<>(EventManager.registeredEvents());
        all.addAll(EventManager.registeredBackgroundEvents());
        if (all.isEmpty()) {
            src.m_81352_(Component.m_237113_("[Belowland] No events registered"));
            return 0;
        }
        // Loops player-major: each target receives every pool event in order, then every
        // background event, before the next player starts.
        for (ServerPlayer p : targets) for (IEvent e : all) e.fire(p);   // debug: bypass gating
        int total = all.size();
        int playerN = targets.size();
        src.m_288197_(() -> Component.m_237113_("[Belowland] Force-fired all " + total
                        + " events for " + playerN + (playerN == 1 ? " player" : " players")
                        + " [debug: gating + progression bypassed]")
                .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        // Result counts individual fires, e.g. 5 events for 2 players returns 10.
        return total * playerN;
    }

    // --- /belowland sleepevent — sibling of fireevent for the SleepEventManager
    //     registry. Same shape, source is SleepEventManager.registered()
    //     instead of EventManager. ---

    private static IEvent findSleepEvent(String id) {
        // Only SleepEventManager's registry is searched, so ids of regular events are not found
        // here; null means no match.
        for (IEvent e : SleepEventManager.registered()) if (e.id().equals(id)) return e;
        return null;
    }

    private static int listSleepEvents(CommandSourceStack src) {
        // Same listing shape as the pool part of listEvents, with id, tier and weight per line.
        List<IEvent> pool = SleepEventManager.registered();
        src.m_288197_(() -> Component.m_237113_("=== Belowland sleep events ===")
                .m_130940_(ChatFormatting.GOLD), false);
        src.m_288197_(() -> Component.m_237113_(" Registered (" + pool.size() + "):")
                .m_130940_(ChatFormatting.YELLOW), false);
        for (IEvent e : pool) {
            src.m_288197_(() -> Component.m_237113_("  \u2022 " + e.id() + " \u2014 "
                    + e.tier() + ", weight " + e.weight()), false);
        }
        // Returns the number of registered sleep events, or 0 when none are registered.
        return pool.size();
    }

    private static int fireSleepById(CommandSourceStack src, String id, Collection<ServerPlayer> targets) {
        // An unknown id returns 0 with an error before any target is affected.
        IEvent event = findSleepEvent(id);
        if (event == null) {
            src.m_81352_(Component.m_237113_(
                    "[Belowland] No sleep event with id '" + id + "' (try /belowland sleepevent list)"));
            return 0;
        }
        // Fired directly on each target; the message marks only gating as bypassed, not
        // progression as in fireById.
        for (ServerPlayer p : targets) event.fire(p);   // debug venue: bypass gating
        int n = targets.size();
        src.m_288197_(() -> Component.m_237113_("[Belowland] Fired sleep event '" + event.id() + "' ("
                        + event.tier() + ") for " + n + (n == 1 ? " player" : " players")
                        + " [debug: gating bypassed]")
                .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        return n;
    }

    private static int fireAllSleep(CommandSourceStack src, Collection<ServerPlayer> targets) {
        // The registry list is used directly; it is only read here, so no copy is needed as in
        // fireAll.
        List<IEvent> all = SleepEventManager.registered();
        if (all.isEmpty()) {
            src.m_81352_(Component.m_237113_("[Belowland] No sleep events registered"));
            return 0;
        }
        // Each target receives every sleep event in registry order.
        for (ServerPlayer p : targets) for (IEvent e : all) e.fire(p);   // debug: bypass gating
        int total = all.size();
        int playerN = targets.size();
        src.m_288197_(() -> Component.m_237113_("[Belowland] Force-fired all " + total
                        + " sleep events for " + playerN + (playerN == 1 ? " player" : " players")
                        + " [debug: gating bypassed]")
                .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        // Result counts fires, e.g. 3 sleep events for 2 players returns 6.
        return total * playerN;
    }

    private static int fireRandomSleep(CommandSourceStack src)
            throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        // The empty check must come first, because a random index bounded by a size of zero could
        // not pick any element.
        List<IEvent> all = SleepEventManager.registered();
        if (all.isEmpty()) {
            src.m_81352_(Component.m_237113_("[Belowland] No sleep events registered"));
            return 0;
        }
        // The random index is drawn from the level's random source with the list size as its
        // bound, so every registered sleep event can be chosen.
        IEvent chosen = all.get(src.m_81372_().f_46441_.m_188503_(all.size()));
        // Fires only on the executing player; unlike the other sleepevent forms, the bare form
        // takes no targets argument.
        chosen.fire(player);   // fires immediately, bypassing gating
        src.m_288197_(() -> Component.m_237113_("[Belowland] Fired random sleep event '" + chosen.id()
                        + "' (" + chosen.tier() + ") [debug]")
                .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        // Always 1 after a fire, since exactly one event ran for exactly one player.
        return 1;
    }

}
