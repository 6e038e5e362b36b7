/*
 * Holds constant resource ids, all in the belowland namespace, that name cutscenes. Most are named
 * for a cause of death, and a few are not. ResourceLocation equality compares namespace and path,
 * so any code that matches a cutscene must use these same values. Each id is built once when the
 * class loads.
 */
package com.talvelor.belowland.cutscene;

import net.minecraft.resources.ResourceLocation;

public final class CutsceneIds {

    /**
     * The private constructor means the class is never instantiated; only its static constants are
     * used.
     */
    private CutsceneIds() {}

    public static final ResourceLocation FLOOD_DEATH = new ResourceLocation("belowland", "flood_death");

    public static final ResourceLocation ETHAN_DEATH = new ResourceLocation("belowland", "ethan_death");

    public static final ResourceLocation EYELESS_DEATH = new ResourceLocation("belowland", "eyeless_death");

    public static final ResourceLocation BANANAMAN_DEATH = new ResourceLocation("belowland", "bananaman_death");

    public static final ResourceLocation STARDIAL_DEATH = new ResourceLocation("belowland", "stardial_death");

    /**
     * The path is written as one word, crowninfluence_death, with no underscore inside the name.
     */
    public static final ResourceLocation CROWNINFLUENCE_DEATH = new ResourceLocation("belowland", "crowninfluence_death");

    public static final ResourceLocation ENMAZED_DEATH = new ResourceLocation("belowland", "enmazed_death");

    public static final ResourceLocation KOLOSSOS_DEATH = new ResourceLocation("belowland", "kolossos_death");

    /**
     * This path has two underscores, corrupted_mind_death; matching it needs the exact string.
     */
    public static final ResourceLocation CORRUPTED_MIND_DEATH = new ResourceLocation("belowland", "corrupted_mind_death");

    public static final ResourceLocation PHEELY_DEATH = new ResourceLocation("belowland", "pheely_death");

    public static final ResourceLocation MANTIS_DEATH = new ResourceLocation("belowland", "mantis_death");

    public static final ResourceLocation INFECTED_ANIMAL_DEATH = new ResourceLocation("belowland", "infected_animal_death");

    public static final ResourceLocation GAS_DEATH = new ResourceLocation("belowland", "gas_death");

    /**
     * The path is the single character 3, which is a valid ResourceLocation path.
     */
    public static final ResourceLocation THREE = new ResourceLocation("belowland", "3");

    /**
     * This id, like the 3 id before it, has no _death suffix, unlike the death-named ids above.
     */
    public static final ResourceLocation NULLGANGNAM = new ResourceLocation("belowland", "nullgangnam");

    /**
     * This last id, ethan_help_me, is also not a death-named id, though it shares the ethan prefix
     * with ETHAN_DEATH.
     */
    public static final ResourceLocation ETHAN_HELP_ME = new ResourceLocation("belowland", "ethan_help_me");
}
