// Stand-in for Sable (sub-levels: moving bodies of blocks), which no registry serves: only what TireTracks and the example call.
package dev.ryanhcode.sable.companion.math;

public record BoundingBox3d(double minX, double minY, double minZ, double maxX, double maxY, double maxZ)
        implements BoundingBox3dc {
}
