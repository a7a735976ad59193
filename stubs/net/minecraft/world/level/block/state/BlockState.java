// Stand-in for the host (Minecraft), which no registry serves: only what TireTracks and the example call.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;

public class BlockState {
    private final Block block;
    private final boolean air;
    private final boolean replaceable;
    private final FluidState fluid;

    public BlockState(Block block, boolean air, boolean replaceable, boolean fluid) {
        this.block = block;
        this.air = air;
        this.replaceable = replaceable;
        // Keeps only emptiness; the game's FluidState also names the fluid and its amount.
        this.fluid = new FluidState(!fluid);
    }

    public Block getBlock() {
        return block;
    }

    public boolean isAir() {
        return air;
    }

    public boolean canBeReplaced() {
        return replaceable;
    }

    public FluidState getFluidState() {
        return fluid;
    }
}
