// Stand-in for the host (Minecraft), which no registry serves: only what TireTracks and the example call.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;

public class Player extends LivingEntity {
    public Player() {
        // The size is fixed here, while in Minecraft a player's box shrinks when crouching or
        // swimming.
        super(0.6, 1.8);
    }
}
