// Stand-in for the host (Minecraft), which no registry serves: only what TireTracks and the example call.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Holds block states by position (air where none was set), its entities, and the particles it was sent. */
public class ServerLevel {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    public final List<SentParticles> sentParticles = new ArrayList<>();

    public record SentParticles(Object type, double x, double y, double z, int count) {
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored here; the game updates neighbours and returns false on no change.
        blocks.put(pos, state);
        return true;
    }

    public void addFreshEntity(Entity entity) {
        entities.add(entity);
    }

    public Iterable<Entity> getAllEntities() {
        return entities;
    }

    public int sendParticles(Object type, double x, double y, double z, int count,
                             double xDist, double yDist, double zDist, double speed) {
        sentParticles.add(new SentParticles(type, x, y, z, count));
        return count;
    }
}
