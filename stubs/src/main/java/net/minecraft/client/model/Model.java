// Stand-in for Minecraft 1.20.1: Model, base of all models.
package net.minecraft.client.model;

public abstract class Model {
}
