// Stand-in for the host (Minecraft), which no registry serves: only what TireTracks and the example call.
package net.minecraft.core.registries;

import java.lang.reflect.Field;
import java.util.Locale;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    /** Every Blocks constant under minecraft:<its name in lower case>, filled when first read. */
    public static final Registry<Block> BLOCK = new Registry<>(Blocks.AIR);

    static {
        try {
            for (Field f : Blocks.class.getFields()) {
                BLOCK.register(new ResourceLocation("minecraft", f.getName().toLowerCase(Locale.ROOT)), (Block) f.get(null));
            }
        } catch (IllegalAccessException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private BuiltInRegistries() {
    }
}
