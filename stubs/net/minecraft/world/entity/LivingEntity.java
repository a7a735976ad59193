// Stand-in for the host (Minecraft), which no registry serves: only what TireTracks and the example call.
package net.minecraft.world.entity;

public class LivingEntity extends Entity {
    public LivingEntity(double width, double height) {
        super(width, height);
    }
}
