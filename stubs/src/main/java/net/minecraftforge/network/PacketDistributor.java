// Stand-in for Forge 47: PacketDistributor, picks the players a server packet goes to.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Forge also has TRACKING_ENTITY, TRACKING_ENTITY_AND_SELF, TRACKING_CHUNK and NMLIST targets, and
 * its PacketTarget sends packets itself; this stub has only these five, and its PacketTarget just
 * lists players, resolved again on each getPlayers call.
 */
public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT, s -> List.of(s.get()));
    public static final PacketDistributor<ResourceKey<Level>> DIMENSION = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT,
            s -> { ResourceKey<Level> k = s.get(); return players().stream().filter(p -> k.equals(p.m_9236_().m_46472_())).toList(); });
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT,
            s -> { TargetPoint t = s.get(); return players().stream().filter(p -> p != t.excluded && t.contains(p)).toList(); });
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT, s -> players());
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(NetworkDirection.PLAY_TO_SERVER, s -> List.of());

    private final NetworkDirection direction;
    private final Function<Supplier<T>, List<ServerPlayer>> recipients;

    private PacketDistributor(NetworkDirection direction, Function<Supplier<T>, List<ServerPlayer>> recipients) { this.direction = direction; this.recipients = recipients; }

    private static List<ServerPlayer> players() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? List.of() : List.copyOf(server.m_6846_().m_11314_());
    }

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(direction, () -> recipients.apply(input)); }

    public PacketTarget noArg() { return with(() -> null); }

    /** Where a packet goes: its direction and, for server packets, the players it reaches. */
    public static class PacketTarget {
        final NetworkDirection direction;
        final Supplier<List<ServerPlayer>> players;

        PacketTarget(NetworkDirection direction, Supplier<List<ServerPlayer>> players) { this.direction = direction; this.players = players; }

        public NetworkDirection getDirection() { return direction; }

        public List<ServerPlayer> getPlayers() { return players.get(); }
    }

    public static final class TargetPoint {
        private final ServerPlayer excluded;
        private final double x, y, z, r2;
        private final ResourceKey<Level> dim;

        public TargetPoint(ServerPlayer excluded, double x, double y, double z, double r2, ResourceKey<Level> dim) {
            this.excluded = excluded; this.x = x; this.y = y; this.z = z; this.r2 = r2; this.dim = dim;
        }

        public static Supplier<TargetPoint> p(double x, double y, double z, double r, ResourceKey<Level> dim) {
            TargetPoint t = new TargetPoint(null, x, y, z, r * r, dim);
            return () -> t;
        }

        boolean contains(ServerPlayer p) {
            if (!dim.equals(p.m_9236_().m_46472_())) return false;
            double dx = p.m_20185_() - x, dy = p.m_20186_() - y, dz = p.m_20189_() - z;
            return dx * dx + dy * dy + dz * dz < r2;
        }
    }
}
