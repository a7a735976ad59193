package com.galvato.tiretracks;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Per-tick handler that stamps track blocks under moving bodies and adds particles. LAST is
 * static, so it is shared by every instance and emptied only by reset() or the pruning pass; tick
 * and errors belong to each instance.
 */
public class TrackHandler {
    private static final Map<UUID, double[]> LAST = new HashMap<>();
    private static final Random RNG = new Random();
    private static final Set<String> DETECTED = new HashSet<>();
    private int tick;
    private int errors;

    public static void reset() {
        LAST.clear();
    }

    /**
     * An entity of at least minVehicleSize on its larger horizontal side counts when
     * allowAllEntities is on, or its lower-cased class name holds a vehicleClasses piece, or, with
     * no pieces (auto mode), it is neither a vanilla class nor a living entity.
     */
    public static boolean looksLikeVehicle(Entity e) {
        AABB box = e.getBoundingBox();
        if (Math.max(box.maxX - box.minX, box.maxZ - box.minZ) < TrackConfig.minVehicleSize) return false;
        String name = e.getClass().getName();
        String lower = name.toLowerCase(Locale.ROOT);
        boolean match = TrackConfig.allowAllEntities || (TrackConfig.classFilter.isEmpty()
                ? !name.startsWith("net.minecraft.") && !(e instanceof LivingEntity)
                : TrackConfig.classFilter.stream().anyMatch(lower::contains));
        // Each matching class is logged once.
        if (match && TrackConfig.logDetected && DETECTED.add(name)) {
            TireTracks.LOG.info("[TireTracks] vehicle class detected: " + name);
        }
        return match;
    }

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        // The order matters: tick only advances while enabled and under the error limit. After 21
        // caught failures the handler stops for good, because errors is never lowered.
        if (!TrackConfig.enabled || errors > 20 || (++tick % TrackConfig.tickInterval) != 0) return;
        try {
            Set<UUID> alive = new HashSet<>();
            for (ServerLevel level : event.getServer().getAllLevels()) {
                for (Object[] sub : SableBridge.nearPlayers(level)) {
                    UUID id = (UUID) sub[0];
                    AABB b = (AABB) sub[1];
                    alive.add(id);
                    double cx = (b.minX + b.maxX) / 2.0;
                    double cz = (b.minZ + b.maxZ) / 2.0;
                    // The first sighting only records a position. Movement is measured from the
                    // second pass on.
                    double[] prev = LAST.put(id, new double[]{cx, cz});
                    if (prev == null) continue;
                    double dx = cx - prev[0], dz = cz - prev[1];
                    double dist = Math.sqrt(dx * dx + dz * dz);
                    // This is the speed in blocks per tick across the sampling gap. For example, 2
                    // blocks moved with tickInterval 5 gives 0.4.
                    if (dist / TrackConfig.tickInterval < TrackConfig.minSpeed) continue;
                    // The max() guards the division when dist is zero, which can only get this far
                    // if minSpeed is zero or negative.
                    stamp(level, b, dx / Math.max(dist, 1e-9), dz / Math.max(dist, 1e-9));
                    surfaceParticles(level, b, dx / Math.max(dist, 1e-9), dz / Math.max(dist, 1e-9));
                }
            }
            // Drops ids not seen this pass, so a body that comes back starts again from a fresh
            // first sighting. This step is skipped if the pass threw.
            LAST.keySet().retainAll(alive);
        } catch (Throwable t) {
            errors++;
        }
    }

    private void stamp(ServerLevel level, AABB b, double ux, double uz) {
        // (px, pz) is the travel direction turned 90 degrees, and halfAcross is the box half-width
        // along it. For a box 4 wide in X and 6 in Z moving along +Z, p = (-1, 0) and halfAcross = 2.
        double px = -uz, pz = ux;
        double cx = (b.minX + b.maxX) / 2.0;
        double cz = (b.minZ + b.maxZ) / 2.0;
        double halfAcross = (b.maxX - b.minX) / 2.0 * Math.abs(px) + (b.maxZ - b.minZ) / 2.0 * Math.abs(pz);
        // Half-width across the direction of travel, minus the edge band; columns inside it are skipped in edge mode.
        double inner = halfAcross - TrackConfig.edgeWidth;
        // At most maxFootprint columns along X and along Z, centred on the body.
        int x0 = (int) Math.max(Math.floor(b.minX), Math.floor(cx - TrackConfig.maxFootprint / 2.0));
        int z0 = (int) Math.max(Math.floor(b.minZ), Math.floor(cz - TrackConfig.maxFootprint / 2.0));
        for (int bx = x0; bx <= Math.floor(b.maxX) && bx < x0 + TrackConfig.maxFootprint; bx++) {
            for (int bz = z0; bz <= Math.floor(b.maxZ) && bz < z0 + TrackConfig.maxFootprint; bz++) {
                // When the box is narrower than twice edgeWidth, inner is not positive and every
                // column is stamped.
                if (TrackConfig.edgesOnly && inner > 0
                        && Math.abs((bx + 0.5 - cx) * px + (bz + 0.5 - cz) * pz) < inner) continue;
                column(level, bx, bz, (int) Math.floor(b.minY + TrackConfig.yOffset));
            }
        }
    }

    private void column(ServerLevel level, int x, int z, int top) {
        // Scans groundDepth + 1 blocks downward. Air and replaceable blocks are passed through,
        // while a fluid or the first solid block ends the column.
        for (int y = top; y >= top - TrackConfig.groundDepth; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = level.getBlockState(pos);
            if (state == null) break;
            if (state.isAir()) continue;
            if (state.getFluidState() != null && !state.getFluidState().isEmpty()) break; // stop at fluids
            if (!state.canBeReplaced()) {
                if (isSnow(state)) {
                    if (RNG.nextDouble() < TrackConfig.snowMudChance) {
                        Block mud = BlockNames.lookup("mud");
                        if (mud != null) level.setBlock(pos, mud.defaultBlockState(), Block.UPDATE_ALL);
                    } else if (TrackConfig.clearPlants) {
                        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                    }
                    break;
                }
                // Each source block that is reached becomes a random weighted block with the
                // configured chance.
                if (TrackConfig.sourceBlocks.contains(state.getBlock()) && RNG.nextDouble() < TrackConfig.chance
                        && TrackConfig.weighted.size() > 0)
                    level.setBlock(pos,
                            TrackConfig.weighted.get(RNG.nextInt(TrackConfig.weighted.size())).defaultBlockState(), Block.UPDATE_ALL);
                break;
            }
            if (TrackConfig.clearPlants) level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            // fell through plants; continue scanning downward
        }
    }

    private boolean isSnow(BlockState s) {
        Block snow = BlockNames.lookup("snow"), snowBlock = BlockNames.lookup("snow_block"),
              powder = BlockNames.lookup("powder_snow");
        return s.getBlock() == snow || s.getBlock() == snowBlock || s.getBlock() == powder;
    }

    /** Subtle cosmetic accents: a sand dust puff behind moving rigs on sand/red sand, and
     *  water splashes at the wheels bordering water. Everything no-ops on missing particle
     *  or block names so a mismatch can never throw. */
    private void surfaceParticles(ServerLevel level, AABB b, double ux, double uz) {
        double cx = (b.minX + b.maxX) / 2.0, cz = (b.minZ + b.maxZ) / 2.0;
        double half = Math.max(b.maxX - b.minX, b.maxZ - b.minZ) * 0.5;
        BlockPos base = new BlockPos((int) Math.floor(cx), (int) Math.floor(b.minY), (int) Math.floor(cz));
        boolean sand = isSurface(level, base, "sand", "red_sand");
        boolean water = isWaterNearby(level, base);
        if (sand && RNG.nextDouble() < TrackConfig.sandDustChance)
            particles(level, "CLOUD", cx - ux * half, b.minY + 0.25, cz - uz * half, 5, 0.22);
        if (water && RNG.nextDouble() < TrackConfig.waterSplashChance) {
            // The two splashes sit on opposite sides, perpendicular to travel, at half the larger
            // box extent.
            particles(level, "SPLASH", cx - uz * half, b.minY + 0.2, cz + ux * half, 3, 0.12);
            particles(level, "SPLASH", cx + uz * half, b.minY + 0.2, cz - ux * half, 3, 0.12);
        }
    }

    private boolean isSurface(ServerLevel level, BlockPos pos, String... names) {
        for (String n : names) {
            Block b = BlockNames.lookup(n);
            if (b != null && level.getBlockState(pos).getBlock() == b) return true;
        }
        return false;
    }

    private boolean isWaterNearby(ServerLevel level, BlockPos pos) {
        for (int i = -2; i <= 2; i++)
            for (int k = -2; k <= 2; k++) {
                // Looks one block above the box's base across a 5x5 area.
                BlockState s = level.getBlockState(new BlockPos(pos.getX() + i, pos.getY() + 1, pos.getZ() + k));
                if (s != null && s.getFluidState() != null && !s.getFluidState().isEmpty()) return true;
            }
        return false;
    }

    private void particles(ServerLevel level, String name, double x, double y, double z, int count, double spread) {
        try {
            Object type = Class.forName("net.minecraft.core.particles.ParticleTypes").getField(name).get(null);
            // Uses the first public nine-argument sendParticles found. Any lookup or call failure
            // is swallowed, so the particles are simply skipped.
            for (Method m : level.getClass().getMethods()) {
                if (m.getName().equals("sendParticles") && m.getParameterCount() == 9) {
                    m.invoke(level, type, x, y, z, count, spread, 0.08, spread, 0.02);
                    return;
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
