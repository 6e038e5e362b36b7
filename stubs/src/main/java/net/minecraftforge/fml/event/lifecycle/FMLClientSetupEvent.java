// Stand-in for Forge 47: FMLClientSetupEvent, the mod's client setup step.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
