// Stand-in for Minecraft 1.20.1: CommandSourceStack, who runs a command, where, with which permission.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack implements SharedSuggestionProvider {
    public static final SimpleCommandExceptionType f_81287_ = new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));
    private final Entity entity;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permissionLevel;
    private final MinecraftServer server;

    /** Host: a source for an entity (a player: its messages go to that player) or, with entity null, the console. */
    public CommandSourceStack(Entity entity, Vec3 position, ServerLevel level, int permissionLevel, MinecraftServer server) {
        this.entity = entity; this.position = position; this.level = level; this.permissionLevel = permissionLevel; this.server = server;
    }

    public ServerLevel m_81372_() { return level; }
    public MinecraftServer m_81377_() { return server; }
    public Vec3 m_81371_() { return position; }
    public Entity m_81373_() { return entity; }
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw f_81287_.create();
    }
    /** Host: the permission level this source has. */
    public int permissionLevelInternal() { return permissionLevel; }
    @Override public boolean m_6761_(int level) { return permissionLevel >= level; }
    @Override public Collection<String> m_5982_() {
        List<String> names = new ArrayList<>();
        if (server != null) for (ServerPlayer p : server.m_6846_().m_11314_()) names.add(p.m_7755_().getString());
        return names;
    }

    /**
     * broadcastToAdmins is ignored, while Minecraft also relays the message to operators when it
     * is set and the game rule allows.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) { deliverInternal(message.get()); }
    public void m_81352_(Component message) { deliverInternal(message.m_6881_().m_130940_(ChatFormatting.RED)); }

    /** Host: where this source's feedback goes: the player's system messages, else standard output. */
    public void deliverInternal(Component message) {
        if (entity instanceof ServerPlayer p) p.m_213846_(message);
        else if (entity == null) System.out.println(message.getString());
    }
}
