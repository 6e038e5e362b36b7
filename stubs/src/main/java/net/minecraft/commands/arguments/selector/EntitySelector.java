// Stand-in for Minecraft 1.20.1: EntitySelector, a parsed @p/@a/@r/@s/@e selector or player name.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class EntitySelector {
    static final SimpleCommandExceptionType INVALID_SELECTOR = new SimpleCommandExceptionType(new LiteralMessage("Invalid entity selector type"));
    static final DynamicCommandExceptionType UNKNOWN_SELECTOR = new DynamicCommandExceptionType(k -> new LiteralMessage("Unknown selector type '" + k + "'"));
    static final DynamicCommandExceptionType UNKNOWN_OPTION = new DynamicCommandExceptionType(k -> new LiteralMessage("Unknown option '" + k + "'"));
    static final DynamicCommandExceptionType BAD_VALUE = new DynamicCommandExceptionType(k -> new LiteralMessage("Invalid value '" + k + "'"));

    enum Sort { NEAREST, FURTHEST, RANDOM, ARBITRARY }

    private String playerName;
    private UUID uuid;
    boolean self, includesEntities;
    private int limit = Integer.MAX_VALUE;
    private Sort sort = Sort.ARBITRARY;
    private Double minDist, maxDist;
    private String nameFilter, tagFilter;
    private boolean nameNegated, tagNegated;

    /** Parses a selector or a player name at the reader. */
    public static EntitySelector parse(StringReader r) throws CommandSyntaxException {
        EntitySelector s = new EntitySelector();
        if (r.canRead() && r.peek() == '@') {
            r.skip();
            if (!r.canRead()) throw INVALID_SELECTOR.createWithContext(r);
            int start = r.getCursor();
            char k = r.read();
            switch (k) {
                case 'p' -> { s.limit = 1; s.sort = Sort.NEAREST; }
                case 'r' -> { s.limit = 1; s.sort = Sort.RANDOM; }
                case 'a' -> { }
                case 's' -> { s.limit = 1; s.self = true; }
                case 'e' -> s.includesEntities = true;
                default -> { r.setCursor(start); throw UNKNOWN_SELECTOR.createWithContext(r, "@" + k); }
            }
            if (r.canRead() && r.peek() == '[') s.parseOptions(r);
        } else {
            int start = r.getCursor();
            while (r.canRead() && r.peek() != ' ') r.skip();
            String name = r.getString().substring(start, r.getCursor());
            if (name.isEmpty()) throw INVALID_SELECTOR.createWithContext(r);
            // Unlike the game, which rejects a non-UUID name longer than 16 characters, this stub
            // has no length check.
            try { s.uuid = UUID.fromString(name); } catch (IllegalArgumentException e) { s.playerName = name; }
            s.limit = 1;
        }
        return s;
    }

    private void parseOptions(StringReader r) throws CommandSyntaxException {
        r.skip();
        r.skipWhitespace();
        while (r.canRead() && r.peek() != ']') {
            int start = r.getCursor();
            String key = r.readString();
            r.skipWhitespace();
            r.expect('=');
            r.skipWhitespace();
            boolean neg = r.canRead() && r.peek() == '!';
            if (neg) r.skip();
            int vstart = r.getCursor();
            while (r.canRead() && r.peek() != ',' && r.peek() != ']') r.skip();
            String value = r.getString().substring(vstart, r.getCursor()).trim();
            try {
                switch (key) {
                    // No range check is made here, while the game rejects a limit below 1.
                    case "limit" -> limit = Integer.parseInt(value);
                    case "sort" -> sort = Sort.valueOf(value.toUpperCase(java.util.Locale.ROOT));
                    case "name" -> { nameFilter = unquote(value); nameNegated = neg; }
                    case "tag" -> { tagFilter = value; tagNegated = neg; }
                    // The game accepts any entity type, and '!' negation, as a filter; here only a
                    // non-negated player type changes the result, and every other value is
                    // ignored.
                    case "type" -> { if (!neg && (value.equals("player") || value.equals("minecraft:player"))) includesEntities = false; }
                    // Unlike the game, which rejects a negative distance, this stub does not check
                    // the sign.
                    case "distance" -> {
                        int dots = value.indexOf("..");
                        if (dots < 0) minDist = maxDist = Double.parseDouble(value);
                        else {
                            if (dots > 0) minDist = Double.parseDouble(value.substring(0, dots));
                            if (dots + 2 < value.length()) maxDist = Double.parseDouble(value.substring(dots + 2));
                        }
                    }
                    // The game also knows x, y, z, dx, dy, dz, level, gamemode, team, scores, nbt,
                    // predicate and other options; this stub reports them all as unknown.
                    default -> { r.setCursor(start); throw UNKNOWN_OPTION.createWithContext(r, key); }
                }
            } catch (IllegalArgumentException e) {
                r.setCursor(vstart);
                throw BAD_VALUE.createWithContext(r, value);
            }
            r.skipWhitespace();
            if (r.canRead() && r.peek() == ',') { r.skip(); r.skipWhitespace(); }
        }
        r.expect(']');
    }
    private static String unquote(String v) { return v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v; }

    public boolean m_121138_() { return includesEntities; }

    /** The players this selector picks for the source. */
    public List<ServerPlayer> m_121166_(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> all = source.m_81377_() == null ? List.of() : source.m_81377_().m_6846_().m_11314_();
        List<ServerPlayer> out = new ArrayList<>();
        if (playerName != null) {
            for (ServerPlayer p : all) if (p.m_7755_().getString().equalsIgnoreCase(playerName)) out.add(p);
            return out;
        }
        if (uuid != null) {
            for (ServerPlayer p : all) if (p.m_20148_().equals(uuid)) out.add(p);
            return out;
        }
        if (self) {
            if (source.m_81373_() instanceof ServerPlayer p) out.add(p);
        } else out.addAll(all);
        Vec3 pos = source.m_81371_();
        out.removeIf(p -> {
            if (nameFilter != null && p.m_7755_().getString().equals(nameFilter) == nameNegated) return true;
            if (tagFilter != null && p.m_19880_().contains(tagFilter) == tagNegated) return true;
            if (minDist != null || maxDist != null) {
                if (p.m_9236_() != source.m_81372_()) return true;
                double d = p.m_20182_().m_82554_(pos);
                if (minDist != null && d < minDist || maxDist != null && d > maxDist) return true;
            }
            return false;
        });
        switch (sort) {
            case NEAREST -> out.sort(Comparator.comparingDouble(p -> p.m_20182_().m_82557_(pos)));
            case FURTHEST -> out.sort(Comparator.comparingDouble(p -> -p.m_20182_().m_82557_(pos)));
            case RANDOM -> Collections.shuffle(out, new Random());
            default -> { }
        }
        return out.size() > limit ? new ArrayList<>(out.subList(0, limit)) : out;
    }
}
