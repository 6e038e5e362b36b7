// Stand-in for Forge 47: RecipesUpdatedEvent, posted on the client when recipes are (re)received.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/**
 * Forge's event also has getRecipeManager.
 */
public class RecipesUpdatedEvent extends Event {
}
