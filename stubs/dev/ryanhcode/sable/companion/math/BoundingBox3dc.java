// Stand-in for Sable (sub-levels: moving bodies of blocks), which no registry serves: only what TireTracks and the example call.
package dev.ryanhcode.sable.companion.math;

/** A read-only view of a box. */
public interface BoundingBox3dc {
    double minX();

    double minY();

    double minZ();

    double maxX();

    double maxY();

    double maxZ();
}
