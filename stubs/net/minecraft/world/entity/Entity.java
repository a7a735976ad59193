// Stand-in for the host (Minecraft), which no registry serves: only what TireTracks and the example call.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;

/** Stands at its position: the box is centred on it horizontally and rises from it. */
public class Entity {
    private final double width;
    private final double height;
    private double x;
    private double y;
    private double z;

    public Entity(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public AABB getBoundingBox() {
        return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }
}
