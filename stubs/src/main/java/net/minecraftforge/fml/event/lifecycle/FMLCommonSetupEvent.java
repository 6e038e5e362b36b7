// Stand-in for Forge 47: FMLCommonSetupEvent, the mod's common setup step.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
