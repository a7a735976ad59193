// Stand-in for Sable (sub-levels: moving bodies of blocks), which no registry serves: only what TireTracks and the example call.
package dev.ryanhcode.sable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.sublevel.SubLevel;
import net.minecraft.server.level.ServerLevel;

/** HELPER keeps the sub-levels of each level and answers which of them a box meets. */
public final class Sable {
    public static final Sable HELPER = new Sable();

    private final Map<ServerLevel, List<SubLevel>> subLevels = new HashMap<>();

    private Sable() {
    }

    public SubLevel place(ServerLevel level, BoundingBox3d bounds) {
        SubLevel sub = new SubLevel(bounds);
        subLevels.computeIfAbsent(level, l -> new ArrayList<>()).add(sub);
        return sub;
    }

    public List<SubLevel> getAllIntersecting(ServerLevel level, BoundingBox3dc box) {
        List<SubLevel> out = new ArrayList<>();
        for (SubLevel sub : subLevels.getOrDefault(level, List.of())) {
            BoundingBox3dc b = sub.boundingBox();
            if (b.minX() < box.maxX() && b.maxX() > box.minX() && b.minY() < box.maxY() && b.maxY() > box.minY()
                    && b.minZ() < box.maxZ() && b.maxZ() > box.minZ()) {
                out.add(sub);
            }
        }
        return out;
    }
}
