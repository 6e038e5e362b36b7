// Stand-in for Minecraft 1.20.1: BlockBehaviour (block settings, overridable block hooks, the BlockState base).
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AirBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties f_60439_;

    protected BlockBehaviour(Properties properties) {
        this.f_60439_ = properties;
    }

    public Properties propertiesInternal() { return f_60439_; }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {}

    /**
     * Empty here, while Minecraft's default also removes the block entity when the block at the
     * position is replaced by a different block.
     */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {}

    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighbor, BlockPos neighborPos, boolean isMoving) {}

    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {}

    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    /**
     * Minecraft's default returns the state unchanged; this stub turns every direction value and
     * the 16-step rotation, so blocks without their own override still rotate.
     */
    public BlockState m_6843_(BlockState state, Rotation rotation) { return state.rotateAllInternal(rotation); }

    /**
     * Minecraft's default returns the state unchanged; here each direction value is mirrored.
     */
    public BlockState m_6943_(BlockState state, Mirror mirror) { return state.mirrorAllInternal(mirror); }

    public boolean m_7898_(BlockState state, net.minecraft.world.level.LevelReader level, BlockPos pos) { return true; }

    /** Block settings: values are kept and read back by BlockState. */
    public static class Properties {
        float destroyTime;
        float explosionResistance;
        SoundType soundType = SoundType.f_56742_;
        ToIntFunction<BlockState> lightEmission = s -> 0;
        boolean canOcclude = true;
        boolean hasCollision = true;
        boolean randomlyTicking;
        boolean solid = true;
        boolean replaceable;
        MapColor mapColor = MapColor.NONE;

        public static Properties m_284310_() { return new Properties(); }

        /**
         * Copies only these ten settings; Minecraft's copy also carries settings this stub does
         * not model, such as friction and the required tool.
         */
        public static Properties m_60926_(BlockBehaviour block) {
            Properties o = block.f_60439_, p = new Properties();
            p.destroyTime = o.destroyTime;
            p.explosionResistance = o.explosionResistance;
            p.soundType = o.soundType;
            p.lightEmission = o.lightEmission;
            p.canOcclude = o.canOcclude;
            p.hasCollision = o.hasCollision;
            p.randomlyTicking = o.randomlyTicking;
            p.solid = o.solid;
            p.replaceable = o.replaceable;
            p.mapColor = o.mapColor;
            return p;
        }

        public Properties m_60913_(float destroyTime, float resistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0, resistance);
            return this;
        }

        public Properties m_60978_(float strength) { return m_60913_(strength, strength); }
        public Properties m_60966_() { return m_60913_(0, 0); }
        public Properties m_60918_(SoundType s) { this.soundType = s; return this; }
        public Properties m_60953_(ToIntFunction<BlockState> f) { this.lightEmission = f; return this; }
        public Properties m_60955_() { this.canOcclude = false; return this; }
        public Properties m_60910_() { this.hasCollision = false; this.canOcclude = false; return this; }
        public Properties m_284180_(MapColor c) { this.mapColor = c; return this; }
        public Properties m_60977_() { this.randomlyTicking = true; return this; }
        /** Host-internal: not a solid block for BlockState.m_280555_ (thin blocks). */
        public Properties notSolidInternal() { this.solid = false; return this; }
        /** Host-internal: can be placed over (air, plants, fluids). */
        public Properties replaceableInternal() { this.replaceable = true; return this; }

        public float destroyTimeInternal() { return destroyTime; }
        public float explosionResistanceInternal() { return explosionResistance; }
        public boolean hasCollisionInternal() { return hasCollision; }
        public boolean randomlyTickingInternal() { return randomlyTicking; }
        public MapColor mapColorInternal() { return mapColor; }
    }

    /** The part of BlockState that holds the block and the property values. */
    public abstract static class BlockStateBase {
        protected final Block owner;
        protected final Map<Property<?>, Comparable<?>> values;
        int id;

        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) {
            this.owner = owner;
            this.values = values;
        }

        protected abstract BlockState asState();

        public Block m_60734_() { return owner; }
        public boolean m_60713_(Block block) { return owner == block; }
        public boolean m_204336_(TagKey<Block> tag) { return BuiltInRegistries.f_256975_.isInTagInternal(tag, owner); }
        public boolean m_60795_() { return owner instanceof AirBlock; }

        public Collection<Property<?>> m_61147_() { return values.keySet(); }
        public Map<Property<?>, Comparable<?>> m_61148_() { return values; }
        public boolean m_61138_(Property<?> p) { return values.containsKey(p); }

        @SuppressWarnings("unchecked")
        public <T extends Comparable<T>> T m_61143_(Property<T> p) {
            Comparable<?> v = values.get(p);
            if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + owner);
            return (T) v;
        }

        public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> p, V value) {
            if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + owner);
            if (!p.m_6908_().contains(value)) throw new IllegalArgumentException("Cannot set property " + p + " to " + value + " on " + owner);
            if (values.get(p).equals(value)) return asState();
            Map<Property<?>, Comparable<?>> m = new HashMap<>(values);
            m.put(p, value);
            return owner.m_49965_().intern(m);
        }

        /** Next value of the property (wrapping round). */
        public <T extends Comparable<T>> BlockState m_61122_(Property<T> p) {
            java.util.List<T> vals = new java.util.ArrayList<>(p.m_6908_());
            return m_61124_(p, vals.get((vals.indexOf(m_61143_(p)) + 1) % vals.size()));
        }

        public boolean m_60815_() { return f().canOcclude && !m_60795_(); }
        public boolean m_280555_() { return f().solid && f().hasCollision && !m_60795_() && !(owner instanceof LiquidBlock); }
        public boolean m_280296_() { return f().hasCollision && !m_60795_() && !(owner instanceof LiquidBlock); }
        public boolean m_247087_() { return f().replaceable || m_60795_() || owner instanceof LiquidBlock; }
        public boolean m_60823_() { return f().randomlyTicking; }
        public SoundType m_60827_() { return f().soundType; }
        public int m_60791_() { return f().lightEmission.applyAsInt(asState()); }
        public RenderShape m_60799_() { return m_60795_() ? RenderShape.INVISIBLE : owner.m_7514_(asState()); }
        public MapColor mapColorInternal() { return f().mapColor; }

        public float m_60800_(BlockGetter level, BlockPos pos) { return f().destroyTime; }

        /** Full-block top/side/bottom (solid, collidable, not liquid). */
        public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) { return m_280555_(); }

        public boolean m_60804_(BlockGetter level, BlockPos pos) { return m_280555_() && f().canOcclude; }

        /**
         * Always a full cube or empty here; Minecraft uses the block's own collision shape, such
         * as a half-height slab.
         */
        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
            return f().hasCollision && !m_60795_() && !(owner instanceof LiquidBlock) ? Shapes.m_83144_() : Shapes.m_83040_();
        }

        /**
         * Likewise a full cube for every block that is not air or liquid, while Minecraft returns
         * the block's own outline shape.
         */
        public VoxelShape m_60808_(BlockGetter level, BlockPos pos) {
            return m_60795_() || owner instanceof LiquidBlock ? Shapes.m_83040_() : Shapes.m_83144_();
        }

        public FluidState m_60819_() {
            if (owner instanceof LiquidBlock lb) return lb.fluidInternal().m_76145_();
            if (values.containsKey(BlockStateProperties.f_61362_) && (Boolean) values.get(BlockStateProperties.f_61362_))
                return Fluids.f_76193_.m_76145_();
            return Fluids.f_76191_.m_76145_();
        }

        public BlockState m_60717_(Rotation rotation) { return owner.m_6843_(asState(), rotation); }
        public BlockState m_60715_(Mirror mirror) { return owner.m_6943_(asState(), mirror); }

        public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
            return owner.m_6227_(asState(), level, hit.m_82425_(), player, hand, hit);
        }

        public boolean m_60710_(net.minecraft.world.level.LevelReader level, BlockPos pos) { return owner.m_7898_(asState(), level, pos); }

        /** Default rotation: turns every Direction value and a 16-step rotation value. */
        @SuppressWarnings({"unchecked", "rawtypes"})
        BlockState rotateAllInternal(Rotation r) {
            BlockState s = asState();
            for (Property p : values.keySet()) {
                Object v = values.get(p);
                if (v instanceof Direction d && p.m_6908_().contains(r.m_55954_(d))) s = s.m_61124_(p, r.m_55954_(d));
                else if (p == BlockStateProperties.f_61390_) s = s.m_61124_(p, ((Integer) v + 4 * r.ordinal()) % 16);
            }
            return s;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        BlockState mirrorAllInternal(Mirror m) {
            BlockState s = asState();
            for (Property p : values.keySet()) {
                Object v = values.get(p);
                if (v instanceof Direction d && p.m_6908_().contains(m.m_54848_(d))) s = s.m_61124_(p, m.m_54848_(d));
            }
            return s;
        }

        private Properties f() { return owner.f_60439_; }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("Block{" + owner.idInternal() + "}");
            if (!values.isEmpty()) {
                java.util.StringJoiner j = new java.util.StringJoiner(",", "[", "]");
                values.forEach((p, v) -> j.add(p.m_61708_() + "=" + nameOf(p, v)));
                sb.append(j);
            }
            return sb.toString();
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private static String nameOf(Property p, Comparable v) {
            return p.m_6940_(v);
        }
    }
}
