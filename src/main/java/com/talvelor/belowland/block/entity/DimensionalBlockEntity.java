/*
 * serverTick collects players inside a slightly grown box around this block and hands each one to
 * tryTeleport. A per-player cooldown, kept in a static map shared by all instances, throttles
 * repeats. The stored destination string picks the route: the default value enters the maze
 * through ModDimensions, and any other value is parsed as a dimension key, with the player
 * scheduled through DeferredTeleport to that level's spawn block. The destination is written under
 * NBT_TYPE on save and read back on load.
 */
package com.talvelor.belowland.block.entity;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.dimension.DeferredTeleport;
import com.talvelor.belowland.dimension.ModDimensions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class DimensionalBlockEntity extends BlockEntity {

    public static final String NBT_TYPE = "type";
    /** 目的地类型的缺省值——进入迷宫。 */
    public static final String DEFAULT_TYPE = "bedrock_maze";

    /** 触碰检测包围盒的膨胀量（格）。 */
    private static final double TOUCH_INFLATE = 0.05;
    /** 同一玩家在多少 game tick 内不允许再次触发传送。 */
    private static final long COOLDOWN_TICKS = 60L;
    /**
     * Keyed by player UUID and static, so the cooldown spans every block of this type: touching a
     * second one within 60 ticks does nothing either.
     */
    private static final Map<UUID, Long> LAST_TP = new HashMap<>();

    private String destinationType = DEFAULT_TYPE;

    public DimensionalBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DIMENSIONAL_BLOCK.get(), pos, state);
    }

    public String getDestinationType() {
        return destinationType;
    }

    public void setDestinationType(String type) {
        // Null or empty input falls back to DEFAULT_TYPE, so this setter never leaves the field
        // null or empty.
        this.destinationType = (type == null || type.isEmpty()) ? DEFAULT_TYPE : type;
        m_6596_();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128359_(NBT_TYPE, destinationType);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A tag without NBT_TYPE leaves the field as it was, which for a new entity is
        // DEFAULT_TYPE.
        if (tag.m_128441_(NBT_TYPE)) {
            destinationType = tag.m_128461_(NBT_TYPE);
        }
    }

    /**
     * 检查方块周围是否有玩家，有则分发到目的地。
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, DimensionalBlockEntity be) {
        // The block's unit cube, grown by 0.05 on every side.
        AABB box = new AABB(pos).m_82400_(TOUCH_INFLATE);
        List<Player> nearby = level.<Player>m_45976_(Player.class, box);
        if (nearby.isEmpty()) return;
        for (Player p : nearby) {
            be.tryTeleport(p);
        }
    }

    public void tryTeleport(Entity entity) {
        if (!(entity instanceof ServerPlayer sp)) return;
        if (sp.m_5833_()) return; // 观察者不触发

        // The time comes from the player's level. If the stamp is 1000, a touch at 1059 is ignored
        // (59 < 60) and one at 1060 passes.
        long now = sp.m_9236_().m_46467_();
        Long last = LAST_TP.get(sp.m_20148_());
        if (last != null && (now - last) < COOLDOWN_TICKS) return;
        // The stamp is stored before dispatch, so a failed lookup below also starts the cooldown,
        // which limits warnings to one per player per 60 ticks.
        LAST_TP.put(sp.m_20148_(), now);

        switch (destinationType) {
            case DEFAULT_TYPE -> ModDimensions.enterMaze(sp);
            default -> teleportToVanillaDimension(sp, destinationType);
        }
    }

    /** 把目的地解析为 ResourceKey<Level> 然后 deferred 传到目标维度的出生点。 */
    private static void teleportToVanillaDimension(ServerPlayer player, String type) {
        // A null key aborts with a warning and no teleport.
        ResourceLocation key = ResourceLocation.m_135820_(type);
        if (key == null) {
            warn(player, "Invalid dimension key: " + type);
            return;
        }
        ResourceKey<Level> dim = ResourceKey.m_135785_(Registries.f_256858_, key);
        // Null when the server holds no level for this key.
        ServerLevel target = player.m_20194_().m_129880_(dim);
        if (target == null) {
            warn(player, "Dimension not loaded: " + key);
            return;
        }
        BlockPos spawn = target.m_220360_();
        // The callback captures target and spawn. It places the player at the centre of the spawn
        // block in x and z (+0.5) and at its y, and passes along two values read from the player.
        DeferredTeleport.schedule(player, target, spawn, 1,
                p -> p.m_8999_(target, spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5,
                        p.m_146908_(), p.m_146909_()));
    }

    private static void warn(ServerPlayer player, String msg) {
        Belowland.LOGGER.warn("[Belowland] DimensionalBlock: {}", msg);
        // The same text goes to both the server log and the player.
        player.m_213846_(Component.m_237113_("§c[DimensionalBlock] " + msg));
    }
}
