// Stand-in for Minecraft 1.20.1: SoundEngine, named only as a target of the mod's mixins (nothing applies them here); no members.
package net.minecraft.client.sounds;

public class SoundEngine {
}
