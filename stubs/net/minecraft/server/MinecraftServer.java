// Stand-in for the host (Minecraft), which no registry serves: only what TireTracks and the example call.
package net.minecraft.server;

import java.util.List;

import net.minecraft.server.level.ServerLevel;

public class MinecraftServer {
    private final List<ServerLevel> levels;

    public MinecraftServer(ServerLevel... levels) {
        this.levels = List.of(levels);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels;
    }
}
