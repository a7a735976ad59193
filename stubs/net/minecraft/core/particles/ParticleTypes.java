// Stand-in for the host (Minecraft), which no registry serves: only what TireTracks and the example call.
package net.minecraft.core.particles;

public final class ParticleTypes {
    /**
     * Strings here, unlike the game's particle type objects.
     */
    public static final String CLOUD = "minecraft:cloud";
    public static final String SPLASH = "minecraft:splash";

    private ParticleTypes() {
    }
}
