// Stand-in for the host (Minecraft), which no registry serves: only what TireTracks and the example call.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public static final int UPDATE_ALL = 3;

    private final BlockState defaultState;

    public Block(boolean air, boolean replaceable, boolean fluid) {
        // Each block has one state here, while Minecraft blocks have many.
        defaultState = new BlockState(this, air, replaceable, fluid);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }
}
