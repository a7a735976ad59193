// Stand-in for the host (Minecraft), which no registry serves: only what TireTracks and the example call.
package net.minecraft.commands;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

public final class Commands {
    public static final int LEVEL_GAMEMASTERS = 2;

    private Commands() {
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }
}
