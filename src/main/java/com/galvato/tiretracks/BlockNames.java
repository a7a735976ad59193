/*
 * Turns a user-supplied block id into a Block. The input is trimmed and lowercased, and a bare
 * path defaults to the minecraft namespace. A fixed table of vanilla ground blocks is checked
 * first, and any other id goes through a reflective registry lookup. Null or blank input, an
 * unparsable id, an unknown block, air and any thrown error all yield null rather than an
 * exception.
 */
package com.galvato.tiretracks;

import java.util.Locale;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockNames {
    private static final String MC = "minecraft";

    private BlockNames() {
    }

    /**
     * Splits on the first colon only. So "Minecraft:Sand " becomes namespace minecraft and path
     * sand, and returns Blocks.SAND from the table. ":dirt" has an empty namespace, skips the
     * table and goes to the registry as ":dirt".
     */
    public static Block lookup(String input) {
        if (input == null) {
            return null;
        }
        String id = input.trim().toLowerCase(Locale.ROOT);
        if (id.isEmpty()) {
            return null;
        }
        String namespace = MC;
        String path = id;
        int colon = id.indexOf(':');
        if (colon >= 0) {
            namespace = id.substring(0, colon);
            path = id.substring(colon + 1);
        }

        // Fast path for vanilla ground blocks: no version-dependent API needed.
        if (namespace.equals(MC)) {
            Block known = vanilla(path);
            if (known != null) {
                return known;
            }
        }

        // Reached for any non-minecraft namespace and for minecraft paths missing from the table.
        // The id is rebuilt with an explicit namespace, so "oak_log" is looked up as
        // "minecraft:oak_log".
        return reflective(namespace + ":" + path);
    }

    /**
     * Maps only the listed paths to their Blocks constants. Any other path returns null, which
     * lookup treats as a miss and not as an error.
     */
    private static Block vanilla(String path) {
        return switch (path) {
            case "grass_block" -> Blocks.GRASS_BLOCK;
            case "podzol" -> Blocks.PODZOL;
            case "mycelium" -> Blocks.MYCELIUM;
            case "dirt" -> Blocks.DIRT;
            case "coarse_dirt" -> Blocks.COARSE_DIRT;
            case "rooted_dirt" -> Blocks.ROOTED_DIRT;
            case "dirt_path" -> Blocks.DIRT_PATH;
            case "farmland" -> Blocks.FARMLAND;
            case "mud" -> Blocks.MUD;
            case "packed_mud" -> Blocks.PACKED_MUD;
            case "muddy_mangrove_roots" -> Blocks.MUDDY_MANGROVE_ROOTS;
            case "clay" -> Blocks.CLAY;
            case "gravel" -> Blocks.GRAVEL;
            case "sand" -> Blocks.SAND;
            case "red_sand" -> Blocks.RED_SAND;
            case "suspicious_sand" -> Blocks.SUSPICIOUS_SAND;
            case "suspicious_gravel" -> Blocks.SUSPICIOUS_GRAVEL;
            case "soul_sand" -> Blocks.SOUL_SAND;
            case "soul_soil" -> Blocks.SOUL_SOIL;
            case "snow_block" -> Blocks.SNOW_BLOCK;
            case "powder_snow" -> Blocks.POWDER_SNOW;
            case "moss_block" -> Blocks.MOSS_BLOCK;
            case "stone" -> Blocks.STONE;
            case "cobblestone" -> Blocks.COBBLESTONE;
            case "sandstone" -> Blocks.SANDSTONE;
            case "andesite" -> Blocks.ANDESITE;
            case "granite" -> Blocks.GRANITE;
            case "diorite" -> Blocks.DIORITE;
            case "tuff" -> Blocks.TUFF;
            case "calcite" -> Blocks.CALCITE;
            case "basalt" -> Blocks.BASALT;
            case "netherrack" -> Blocks.NETHERRACK;
            case "end_stone" -> Blocks.END_STONE;
            case "ice" -> Blocks.ICE;
            case "packed_ice" -> Blocks.PACKED_ICE;
            case "blue_ice" -> Blocks.BLUE_ICE;
            case "magma_block" -> Blocks.MAGMA_BLOCK;
            case "crimson_nylium" -> Blocks.CRIMSON_NYLIUM;
            default -> null;
        };
    }

    /**
     * ResourceLocation, BuiltInRegistries.BLOCK and Registry.get are resolved by name on every
     * call, with nothing cached. A null from tryParse, a non-Block result, air or any thrown error
     * all produce null.
     */
    private static Block reflective(String id) {
        try {
            Class<?> resourceLocation = Class.forName("net.minecraft.resources.ResourceLocation");
            Object location = resourceLocation.getMethod("tryParse", String.class).invoke(null, id);
            if (location == null) {
                return null;
            }
            Object registry = Class.forName("net.minecraft.core.registries.BuiltInRegistries").getField("BLOCK").get(null);
            Object result = Class.forName("net.minecraft.core.Registry").getMethod("get", resourceLocation).invoke(registry, location);
            if (result instanceof Block block && block != Blocks.AIR) {
                return block;
            }
            return null;
        } catch (Throwable ignored) {
            return null;
        }
    }
}
