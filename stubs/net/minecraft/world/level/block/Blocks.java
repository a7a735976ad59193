// Stand-in for the host (Minecraft), which no registry serves: only what TireTracks and the example call.
// Each block is air, replaceable (plants, a single snow layer), a fluid, or solid, as in the game.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block(true, true, false);
    public static final Block WATER = new Block(false, true, true);
    public static final Block SHORT_GRASS = new Block(false, true, false);
    public static final Block SNOW = new Block(false, true, false);
    public static final Block GRASS_BLOCK = solid();
    public static final Block PODZOL = solid();
    public static final Block MYCELIUM = solid();
    public static final Block DIRT = solid();
    public static final Block COARSE_DIRT = solid();
    public static final Block ROOTED_DIRT = solid();
    public static final Block DIRT_PATH = solid();
    public static final Block FARMLAND = solid();
    public static final Block MUD = solid();
    public static final Block PACKED_MUD = solid();
    public static final Block MUDDY_MANGROVE_ROOTS = solid();
    public static final Block CLAY = solid();
    public static final Block GRAVEL = solid();
    public static final Block SAND = solid();
    public static final Block RED_SAND = solid();
    public static final Block SUSPICIOUS_SAND = solid();
    public static final Block SUSPICIOUS_GRAVEL = solid();
    public static final Block SOUL_SAND = solid();
    public static final Block SOUL_SOIL = solid();
    public static final Block SNOW_BLOCK = solid();
    public static final Block POWDER_SNOW = solid();
    public static final Block MOSS_BLOCK = solid();
    public static final Block STONE = solid();
    public static final Block COBBLESTONE = solid();
    public static final Block SANDSTONE = solid();
    public static final Block ANDESITE = solid();
    public static final Block GRANITE = solid();
    public static final Block DIORITE = solid();
    public static final Block TUFF = solid();
    public static final Block CALCITE = solid();
    public static final Block BASALT = solid();
    public static final Block NETHERRACK = solid();
    public static final Block END_STONE = solid();
    public static final Block ICE = solid();
    public static final Block PACKED_ICE = solid();
    public static final Block BLUE_ICE = solid();
    public static final Block MAGMA_BLOCK = solid();
    public static final Block CRIMSON_NYLIUM = solid();

    private Blocks() {
    }

    /**
     * Each call builds a separate Block, so all these blocks share the same flags and differ only
     * by identity; the game's blocks also carry hardness, sounds and other properties that this
     * stub lacks.
     */
    private static Block solid() {
        return new Block(false, false, false);
    }
}
