// Stand-in for Minecraft 1.20.1: ArmedModel, a model with arms that hold items.
package net.minecraft.client.model;

public interface ArmedModel {
}
