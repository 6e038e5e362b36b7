/*
 * Declares the mod's common config. A static initializer defines every value on one shared builder
 * under four sections (events, house, zzzzzz and alpha_visuals), then freezes the builder into
 * SPEC, which Belowland registers. Every final field must be assigned before build() runs.
 */
package com.talvelor.belowland;

import net.minecraftforge.common.ForgeConfigSpec;

public class Config {
    public static final ForgeConfigSpec.BooleanValue ALPHA_LIGHTING_ENABLED;
    public static final ForgeConfigSpec.BooleanValue ALPHA_DISABLE_AO;
    public static final ForgeConfigSpec.DoubleValue ALPHA_FALLOFF;
    public static final ForgeConfigSpec.DoubleValue ALPHA_NETHER_FALLOFF;
    /**
     * Sections are opened with push and closed with pop, so the calls must stay balanced for each
     * value to land in its intended section.
     */
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec SPEC;

    // Event phases
    public static final ForgeConfigSpec.IntValue EVENTS_PHASE_1;
    public static final ForgeConfigSpec.IntValue EVENTS_PHASE_2;
    public static final ForgeConfigSpec.IntValue EVENTS_PHASE_3;
    public static final ForgeConfigSpec.BooleanValue REQUIRE_SURFACE;
    public static final ForgeConfigSpec.IntValue MINIMAL_EVENTS_TO_PHASE_2;
    public static final ForgeConfigSpec.IntValue MEDIUM_EVENTS_TO_PHASE_3;
    public static final ForgeConfigSpec.IntValue MIN_DAY_PHASE_2;
    public static final ForgeConfigSpec.IntValue MIN_DAY_PHASE_3;
    public static final ForgeConfigSpec.IntValue HOUSE_BLOCK_THRESHOLD;
    public static final ForgeConfigSpec.IntValue HOUSE_CLUSTER_RADIUS;
    public static final ForgeConfigSpec.IntValue ZZZZZZ_SPAWN_COUNT;
    public static final ForgeConfigSpec.IntValue ZZZZZZ_BLOCKS_TO_TAKE;
    public static final ForgeConfigSpec.IntValue ZZZZZZ_SPAWN_RADIUS;

    static {
        // Every define until the matching pop is stored under the events section, for example
        // events.eventsPhase1.
        BUILDER.push("events");

        // The range runs from 0 to 50000. Forge resets an out-of-range value in the file to the
        // default, which is 6 here.
        EVENTS_PHASE_1 = BUILDER.comment("Events per day in Phase 1 (Day 2-3: MINIMAL only - chat messages, ambience)")
                .defineInRange("eventsPhase1", 6, 0, 50000);
        EVENTS_PHASE_2 = BUILDER.comment("Events per day in Phase 2 (around Day 4-5: MINIMAL + MEDIUM - interact with player)")
                .defineInRange("eventsPhase2", 9, 0, 50000);
        EVENTS_PHASE_3 = BUILDER.comment("Events per day in Phase 3 (around Day 6+: all tiers including HARD - dangerous entities)")
                .defineInRange("eventsPhase3", 12, 0, 50000);
        REQUIRE_SURFACE = BUILDER.comment("If true, events only fire when player can see the sky")
                .define("requireSurface", true);

        // The lower bound of 1 means a phase change always needs at least one event of the lower
        // tier to have fired.
        MINIMAL_EVENTS_TO_PHASE_2 = BUILDER
                .comment("MINIMAL-tier events that must fire before Phase 2 can start (was 6 hardcoded; raised for slower pacing)")
                .defineInRange("minimalEventsToPhase2", 12, 1, 1000);
        MEDIUM_EVENTS_TO_PHASE_3 = BUILDER
                .comment("MEDIUM-tier events that must fire before Phase 3 can start (was 2 hardcoded; raised for slower pacing)")
                .defineInRange("mediumEventsToPhase3", 8, 1, 1000);
        // With the defaults, phase 2 can start no earlier than day 3 and phase 3 no earlier than
        // day 5. Nothing here forces minDayPhase3 to be at least minDayPhase2.
        MIN_DAY_PHASE_2 = BUILDER
                .comment("Earliest in-game day Phase 2 can start, regardless of event count. Day 0 is the day the world began.")
                .defineInRange("minDayPhase2", 3, 0, 1000);
        MIN_DAY_PHASE_3 = BUILDER
                .comment("Earliest in-game day Phase 3 can start, regardless of event count.")
                .defineInRange("minDayPhase3", 5, 0, 1000);

        BUILDER.pop();

        BUILDER.push("house");
        // Range 5 to 1000, default 50. It is paired with clusterRadius, whose default is 16
        // blocks.
        HOUSE_BLOCK_THRESHOLD = BUILDER.comment("Player-placed blocks within radius needed to mark a house")
                .defineInRange("blockThreshold", 50, 5, 1000);
        HOUSE_CLUSTER_RADIUS = BUILDER.comment("Radius (blocks) used to cluster placements into a single house")
                .defineInRange("clusterRadius", 16, 4, 64);
        BUILDER.pop();

        BUILDER.push("zzzzzz");
        // At most 16 spawn per event, and together the group takes up to blocksToTake blocks,
        // which defaults to 64.
        ZZZZZZ_SPAWN_COUNT = BUILDER.comment("How many zzzzzz spawn per event")
                .defineInRange("spawnCount", 3, 1, 16);
        ZZZZZZ_BLOCKS_TO_TAKE = BUILDER.comment("Total blocks the group will steal before leaving")
                .defineInRange("blocksToTake", 64, 1, 1024);
        ZZZZZZ_SPAWN_RADIUS = BUILDER.comment("Distance from house at which zzzzzz spawn (blocks)")
                .defineInRange("spawnRadius", 24, 8, 96);
        BUILDER.pop();

        BUILDER.push("alpha_visuals");
        ALPHA_LIGHTING_ENABLED = BUILDER
                .comment("Alpha-style grayscale lightmap with 0.8^(15-x) brightness curve. Pre-Beta 1.8 look.")
                .define("alphaLightingEnabled", true);
        ALPHA_DISABLE_AO = BUILDER
                .comment("Disable smooth lighting / ambient occlusion. Pre-Beta 1.3 look.")
                .define("disableAmbientOcclusion", true);
        // The range keeps the curve below 1 so brightness always falls with light level. At 0.8,
        // light level 10 gets 0.8^5, about 0.33, of full brightness.
        ALPHA_FALLOFF = BUILDER
                .comment("Brightness falloff per light level. 0.8 = alpha. Lower = darker caves, higher = brighter.")
                .defineInRange("falloff", 0.80d, 0.50d, 0.99d);
        ALPHA_NETHER_FALLOFF = BUILDER
                .comment("Falloff in Nether. Alpha used 0.9 so it never went pitch black there.")
                .defineInRange("netherFalloff", 0.90d, 0.50d, 0.99d);
        BUILDER.pop();

        // build() must follow the last pop. The finished spec is what Belowland passes to
        // registerConfig.
        SPEC = BUILDER.build();
    }
}
