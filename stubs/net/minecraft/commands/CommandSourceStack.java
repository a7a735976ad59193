// Stand-in for the host (Minecraft), which no registry serves: only what TireTracks and the example call.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/** Who typed a command: where, with which permission level, and where the replies go. */
public class CommandSourceStack {
    private final ServerLevel level;
    private final Vec3 position;
    private final int permissionLevel;
    private final Consumer<String> replies;

    public CommandSourceStack(ServerLevel level, Vec3 position, int permissionLevel, Consumer<String> replies) {
        this.level = level;
        this.position = position;
        this.permissionLevel = permissionLevel;
        this.replies = replies;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public Vec3 getPosition() {
        return position;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        // broadcastToOps is ignored; the game also relays such messages to operators.
        replies.accept(message.get().getString());
    }
}
