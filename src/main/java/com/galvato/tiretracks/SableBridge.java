/*
 * Finds Sable's helper, its two-argument getAllIntersecting method, a BoundingBox3d constructor
 * and the SubLevel and bounds accessors once, then uses them to report sub-levels near players.
 * nearPlayers builds a cube around each player. near turns that cube into a Sable box, runs the
 * query and keeps live sub-levels whose bounds overlap the cube, pairing each unique id with its
 * world AABB. All reflective handles live in static fields filled by init, and later calls use
 * them only when ok is true.
 */
package com.galvato.tiretracks;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/**
 * Reflection bridge to Sable's sub-level query {@code Sable.HELPER.getAllIntersecting(level, box)};
 * the query overload is found by name and arity. No-op if Sable is absent or its API differs.
 * Compiles with no Sable dependency.
 */
public final class SableBridge {
    /**
     * ready marks that init has run at all. ok is set only when the query and at least one box
     * constructor were found without error.
     */
    private static boolean ready;
    private static boolean ok;

    private static Object helper;
    private static Method query;
    private static Method subBox;
    private static Method subId;
    private static Method subRemoved;
    private static Method minX;
    private static Method minY;
    private static Method minZ;
    private static Method maxX;
    private static Method maxY;
    private static Method maxZ;

    private static Constructor<?> box6;
    private static Constructor<?> boxAabb;
    private static Constructor<?> boxBlock;

    /**
     * ready is set before the try, so a failed lookup is never retried: later calls return at
     * once. Synchronized, so a second thread waits and then sees ready already set.
     */
    public static synchronized void init() {
        if (ready) {
            return;
        }
        ready = true;
        try {
            Class<?> sable = Class.forName("dev.ryanhcode.sable.Sable");
            helper = sable.getField("HELPER").get(null);

            for (Method m : helper.getClass().getMethods()) {
                if (m.getName().equals("getAllIntersecting") && m.getParameterCount() == 2) {
                    query = m;
                    break;
                }
            }

            Class<?> box = Class.forName("dev.ryanhcode.sable.companion.math.BoundingBox3d");
            // Only the first parameter type is checked for the six-argument form. If several
            // constructors fit one slot, the last one in getConstructors order wins.
            for (Constructor<?> c : box.getConstructors()) {
                Class<?>[] t = c.getParameterTypes();
                if (t.length == 6 && t[0] == double.class) {
                    box6 = c;
                }
                if (t.length == 1 && t[0] == AABB.class) {
                    boxAabb = c;
                }
                if (t.length == 1 && t[0] == BlockPos.class) {
                    boxBlock = c;
                }
            }

            Class<?> sub = Class.forName("dev.ryanhcode.sable.sublevel.SubLevel");
            subBox = sub.getMethod("boundingBox");
            subId = sub.getMethod("getUniqueId");
            subRemoved = sub.getMethod("isRemoved");

            Class<?> bc = Class.forName("dev.ryanhcode.sable.companion.math.BoundingBox3dc");
            minX = bc.getMethod("minX");
            minY = bc.getMethod("minY");
            minZ = bc.getMethod("minZ");
            maxX = bc.getMethod("maxX");
            maxY = bc.getMethod("maxY");
            maxZ = bc.getMethod("maxZ");

            // The accessor methods need no separate check here. If any getMethod above throws, the
            // catch skips this line and ok stays false.
            ok = query != null && (box6 != null || boxAabb != null || boxBlock != null);
        } catch (Throwable ignored) {
            // Sable missing or incompatible: keep no-op.
        }
    }

    /** Sub-levels within horizon blocks of any player: {uuid, worldAABB} pairs. */
    public static List<Object[]> nearPlayers(ServerLevel level) {
        init();
        List<Object[]> out = new ArrayList<>();
        Iterable<Entity> entities = level.getAllEntities();
        if (entities == null) {
            return out;
        }
        // Example: a player at (10, 64, -5) gives a cube from (-86, -32, -101) to (106, 160, 91).
        // Each player is queried separately, so a sub-level near two players appears once per
        // player in the result.
        double horizon = 96.0;
        for (Entity player : entities) {
            if (!(player instanceof Player)) {
                continue;
            }
            double cx = player.getX();
            double cy = player.getY();
            double cz = player.getZ();
            AABB world = new AABB(cx - horizon, cy - horizon, cz - horizon, cx + horizon, cy + horizon, cz + horizon);
            out.addAll(near(level, world));
        }
        return out;
    }

    /**
     * Returns an immutable empty list when init failed or when any reflective call throws,
     * dropping pairs gathered before the failure. Otherwise it returns a new mutable list.
     */
    private static List<Object[]> near(ServerLevel level, AABB worldAABB) {
        if (!ok) {
            return Collections.emptyList();
        }
        try {
            Object box = box(worldAABB);
            Object result = query.invoke(helper, level, box);
            List<Object[]> pairs = new ArrayList<>();
            if (!(result instanceof Iterable<?> subLevels)) {
                return pairs;
            }
            for (Object subLevel : subLevels) {
                if (subLevel == null || Boolean.TRUE.equals(subRemoved.invoke(subLevel))) {
                    continue;
                }
                Object bounds = subBox.invoke(subLevel);
                AABB area = new AABB(
                        ((Number) minX.invoke(bounds)).doubleValue(),
                        ((Number) minY.invoke(bounds)).doubleValue(),
                        ((Number) minZ.invoke(bounds)).doubleValue(),
                        ((Number) maxX.invoke(bounds)).doubleValue(),
                        ((Number) maxY.invoke(bounds)).doubleValue(),
                        ((Number) maxZ.invoke(bounds)).doubleValue());
                // Keeps only sub-levels whose own bounds overlap the requested cube, whatever the
                // Sable query returned.
                if (!area.intersects(worldAABB)) {
                    continue;
                }
                pairs.add(new Object[] {subId.invoke(subLevel), area});
            }
            return pairs;
        } catch (Throwable ignored) {
            return Collections.emptyList();
        }
    }

    /**
     * Prefers the six-double constructor, then the AABB one. The last fallback passes only the
     * block containing the cube's centre, so the query then covers that block rather than the
     * cube. Relies on ok, which guarantees that at least one constructor is non-null.
     */
    private static Object box(AABB b) throws Exception {
        if (box6 != null) {
            return box6.newInstance(b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ);
        }
        if (boxAabb != null) {
            return boxAabb.newInstance(b);
        }
        return boxBlock.newInstance(BlockPos.containing(b.getCenter()));
    }
}
