// Stand-in for Forge 47: AddPackFindersEvent, lets mods add pack sources for a pack type.
package net.minecraftforge.event;

import java.util.function.Consumer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraftforge.eventbus.api.Event;

public class AddPackFindersEvent extends Event {
    private final PackType packType;
    private final Consumer<Consumer<Consumer<Pack>>> sources;

    /** sources receives each added source; a source hands its packs to the consumer it is given. */
    public AddPackFindersEvent(PackType packType, Consumer<Consumer<Consumer<Pack>>> sources) { this.packType = packType; this.sources = sources; }

    public PackType getPackType() { return packType; }

    public void addRepositorySource(Consumer<Consumer<Pack>> source) { sources.accept(source); }
}
