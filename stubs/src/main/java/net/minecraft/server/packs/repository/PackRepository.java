// Stand-in for Minecraft 1.20.1: PackRepository, the known packs and which are selected (in order).
package net.minecraft.server.packs.repository;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PackRepository {
    private final Map<String, Pack> available = new LinkedHashMap<>();
    private final List<Pack> selected = new ArrayList<>();

    /** Knows "vanilla" (selected) and "programmer_art". */
    public PackRepository() {
        // Both packs are known at once here; the real repository learns its packs only on reload
        // from its sources.
        addPackInternal(new Pack("vanilla", Component.m_237113_("Default"), true, true, id -> null,
                PackType.CLIENT_RESOURCES, Pack.Position.BOTTOM, PackSource.DEFAULT));
        addPackInternal(new Pack("programmer_art", Component.m_237113_("Programmer Art"), false, false, id -> null,
                PackType.CLIENT_RESOURCES, Pack.Position.TOP, PackSource.f_10528_));
        selected.add(available.get("vanilla"));
    }

    /** Host: makes a pack known (required packs are selected at once). */
    public void addPackInternal(Pack pack) {
        available.put(pack.m_10446_(), pack);
        if (pack.isRequired() && !selected.contains(pack)) {
            if (pack.position() == Pack.Position.TOP) selected.add(pack); else selected.add(0, pack);
        }
    }

    public Collection<String> availableIds() { return available.keySet(); }
    public Collection<Pack> availablePacks() { return available.values(); }
    public Pack packById(String id) { return available.get(id); }

    public Collection<String> m_10523_() { return selected.stream().map(Pack::m_10446_).toList(); }
    public Collection<Pack> m_10524_() { return List.copyOf(selected); }

    /** Selects the known packs with these ids, in order; required packs stay. */
    public void m_10509_(Collection<String> ids) {
        List<Pack> next = new ArrayList<>();
        for (String id : ids) {
            Pack p = available.get(id);
            if (p != null && !next.contains(p)) next.add(p);
        }
        // Missing required packs go to the end or to index 0; the real repository places them
        // inside any fixed packs at that edge.
        for (Pack p : available.values()) if (p.isRequired() && !next.contains(p)) next.add(p.position() == Pack.Position.TOP ? next.size() : 0, p);
        selected.clear();
        selected.addAll(next);
    }
}
