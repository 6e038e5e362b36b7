package com.talvelor.belowland.item;

import com.talvelor.belowland.client.item.ClimbingPickClient;
import com.talvelor.belowland.network.C2SClimbingPickPacket;
import com.talvelor.belowland.network.ModNetworking;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Right-click a wall to bite into it and haul yourself up its face. Each bite
 * is a separate item use; this class handles the press on the client and
 * {@code ClimbingPickClient} drives the climb from there. Durability is the
 * budget: each bite spends it, a catch bite costs 2.
 */
public class ClimbingPickItem extends Item {

    /** Durability: total bites one pick is good for. */
    public static final int MAX_USES = 600;
    /** Tick cooldown after each bite. */
    public static final int COOLDOWN_TICKS = 13;
    /** Max raycast distance to a reachable wall face. */
    public static final double REACH = 4.5;
    /** Downward speed constant used for catches. */
    public static final double CATCH_FALL_VY = -0.35;
    /** Max eye-to-hit distance a bite can connect (squared). */
    private static final double MAX_BITE_DIST_SQR = 6.25; // 2.5 blocks

    public static final String FLAVOR =
            "I think I can climb up walls with this using RIGHT CLICK.";

    public ClimbingPickItem(Properties props) {
        super(props.m_41487_(1).m_41503_(MAX_USES).m_41497_(Rarity.UNCOMMON));
    }

    @Override
    public boolean m_6832_(ItemStack toRepair, ItemStack repair) {
        return repair.m_150930_(Items.f_42416_);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Checked on both sides before anything else, so a blocked player neither arms a bite nor
        // starts the cooldown.
        if (cannotClimb(player)) {
            return InteractionResultHolder.m_19098_(stack);
        }
        // All climb logic is client-local; the server only handles each bite
        // (ClimbingPickHandler).
        if (!level.f_46443_) {
            return InteractionResultHolder.m_19098_(stack);
        }
        BlockHitResult hit = raycastWall(level, player);
        if (hit == null) return InteractionResultHolder.m_19098_(stack);
        if (!ClimbingPickClient.canArm(player)) {
            return InteractionResultHolder.m_19098_(stack);
        }
        ClimbingPickClient.armBite(player, hit, level);
        // Lock the item briefly after each bite.
        player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
        ModNetworking.sendToServer(new C2SClimbingPickPacket(
                false, ClimbingPickClient.catchBite, hit.m_82425_()));
        return InteractionResultHolder.m_19090_(stack);
    }

    /** Anything that would make climbing a bad idea. */
    public static boolean cannotClimb(Player player) {
        // Any one of these states blocks climbing: flying, riding, in water, in lava, already on a
        // ladder or similar, or spectating.
        return player.m_150110_().f_35935_
                || player.m_20159_()
                || player.m_20069_()
                || player.m_20077_()
                || player.m_6147_()
                || player.m_5833_();
    }

    /** Ray from the eye for a wall face within reach, or null. Only side
     *  faces count — never a top or bottom surface. */
    @Nullable
    public static BlockHitResult raycastWall(Level level, Player player) {
        Vec3 eye = player.m_20299_(1.0F);
        Vec3 end = eye.m_82549_(player.m_20252_(1.0F).m_82490_(REACH));
        BlockHitResult hit = level.m_45547_(new ClipContext(eye, end,
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        if (hit.m_6662_() != HitResult.Type.BLOCK) return null;
        // Reachability is judged from the eye.
        if (hit.m_82450_().m_82557_(eye) > MAX_BITE_DIST_SQR) return null;
        return switch (hit.m_82434_()) {
            // Floors and ceilings return null as if nothing had been hit.
            case UP, DOWN -> null; // floor/ceiling isn't climbable
            default -> hit;        // any side face
        };
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Player-facing: just the flavor and controls — no item stats.
        tooltip.add(Component.m_237113_(FLAVOR)
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("Bites a wall and hauls you up its face, vaulting onto ledges.")
                .m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237113_("Repairs with iron ingots on an anvil.")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
