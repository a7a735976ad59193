// Stand-in for Sable (sub-levels: moving bodies of blocks), which no registry serves: only what TireTracks and the example call.
package dev.ryanhcode.sable.sublevel;

import java.util.UUID;

import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;

/** A moving body of blocks, known by its world bounds. */
public class SubLevel {
    private final UUID id = UUID.randomUUID();
    private BoundingBox3d bounds;
    private boolean removed;

    public SubLevel(BoundingBox3d bounds) {
        this.bounds = bounds;
    }

    public BoundingBox3dc boundingBox() {
        return bounds;
    }

    public UUID getUniqueId() {
        return id;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void move(double dx, double dy, double dz) {
        BoundingBox3d b = bounds;
        bounds = new BoundingBox3d(b.minX() + dx, b.minY() + dy, b.minZ() + dz, b.maxX() + dx, b.maxY() + dy, b.maxZ() + dz);
    }

    public void remove() {
        removed = true;
    }
}
