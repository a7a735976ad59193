/*
 * Registers the /tiretracks command tree for sources with gamemaster permission and implements its
 * subcommands. They switch tracks on or off, reload the configuration, print the current settings,
 * and scan nearby large entities to show which ones the vehicle check accepts. Each handler
 * replies to the command source with one chat message and returns an integer result to the
 * dispatcher.
 */
package com.galvato.tiretracks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public class TrackCommands {
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("tiretracks")
                .requires(source -> source.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("scan").executes(ctx -> scan(ctx.getSource())))
                .then(Commands.literal("reload").executes(ctx -> reload(ctx.getSource())))
                .then(Commands.literal("status").executes(ctx -> status(ctx.getSource())))
                .then(Commands.literal("on").executes(ctx -> toggle(ctx.getSource(), true)))
                .then(Commands.literal("off").executes(ctx -> toggle(ctx.getSource(), false))));
    }

    /**
     * Changes only the in-memory flag; the config file is not written.
     */
    private static int toggle(CommandSourceStack src, boolean on) {
        TrackConfig.enabled = on;
        say(src, on ? "TireTracks: ON" : "TireTracks: OFF");
        return 1;
    }

    private static int reload(CommandSourceStack src) {
        TrackConfig.load();
        // Runs after load, so the reset happens against the freshly loaded configuration.
        TrackHandler.reset();
        say(src, "TireTracks: config reloaded (" + TrackConfig.file() + ")");
        return 1;
    }

    private static int status(CommandSourceStack src) {
        // An empty classFilter is reported as "auto"; otherwise its toString is printed.
        say(src, "TireTracks status:"
                + "\n  enabled=" + TrackConfig.enabled
                + "\n  edgesOnly=" + TrackConfig.edgesOnly + "  edgeWidth=" + TrackConfig.edgeWidth
                + "\n  chance=" + TrackConfig.chance + "  minSpeed=" + TrackConfig.minSpeed
                + "\n  tickInterval=" + TrackConfig.tickInterval + "  groundDepth=" + TrackConfig.groundDepth
                + "\n  sourceBlocks=" + TrackConfig.sourceBlocks.size()
                + "  trackEntries=" + TrackConfig.weighted.size()
                + "\n  filter=" + (TrackConfig.classFilter.isEmpty() ? "auto"
                : TrackConfig.classFilter.toString())
                + "\n  config=" + TrackConfig.file());
        return 1;
    }

    private static int scan(CommandSourceStack src) {
        ServerLevel level = src.getLevel();
        Vec3 origin = src.getPosition();
        // With no position, the scan is centred on (0, 0, 0).
        double ox = origin == null ? 0 : origin.x;
        double oy = origin == null ? 0 : origin.y;
        double oz = origin == null ? 0 : origin.z;

        List<String> found = new ArrayList<>();
        final double horizon = 96.0;
        Iterable<Entity> entities = level == null ? null : level.getAllEntities();
        if (entities != null) {
            for (Entity entity : entities) {
                if (entity == null) {
                    continue;
                }
                double dx = entity.getX() - ox;
                double dy = entity.getY() - oy;
                double dz = entity.getZ() - oz;
                // Compares squared distance with 96 squared (9216), so only entities within a
                // 96-block sphere are listed, with no square root per entity.
                if (dx * dx + dy * dy + dz * dz > horizon * horizon) {
                    continue;
                }
                AABB box = entity.getBoundingBox();
                if (box == null) {
                    continue;
                }
                double sx = box.maxX - box.minX;
                double sz = box.maxZ - box.minZ;
                // An entity is skipped only when both footprint widths are under 1.2. A 1.0 by 1.5
                // box is kept because its Z width passes.
                if (sx < 1.2 && sz < 1.2) {
                    continue; // skip small entities
                }
                // The MATCH or skip label comes from TrackHandler.looksLikeVehicle for this
                // entity.
                boolean track = TrackHandler.looksLikeVehicle(entity);
                found.add((track ? "[MATCH] " : "[ skip] ")
                        + entity.getClass().getName()
                        + "  " + round(sx) + "x" + round(sz)
                        + "  d=" + round(Math.sqrt(dx * dx + dy * dy + dz * dz)));
            }
        }

        if (found.isEmpty()) {
            say(src, "TireTracks scan: рядом (96 блоков) нет крупных сущностей. "
                    + "Сядь в машину и повтори.");
            // Returns 0 when no entity passed the filters, so the command result signals no
            // matches.
            return 0;
        }
        StringBuilder out = new StringBuilder("TireTracks scan (" + found.size() + "):");
        // At most 25 entries are shown, but the header count and the return value cover every
        // entity found.
        for (int i = 0; i < found.size() && i < 25; i++) {
            out.append("\n  ").append(found.get(i));
        }
        out.append("\n[MATCH] = мод оставит следы. Иначе впиши кусок имени класса в vehicleClasses.");
        say(src, out.toString());
        // The same text, with its 25-entry limit, is also written to the server log.
        TireTracks.LOG.info(out.toString());
        return found.size();
    }

    /**
     * Rounds to one decimal place: 2.46 becomes 24.6, rounds to 25, and returns 2.5.
     */
    private static double round(double v) {
        return Math.round(v * 10.0) / 10.0;
    }

    private static void say(CommandSourceStack src, String text) {
        // The false argument stops the reply from being broadcast to other operators.
        src.sendSuccess(() -> Component.literal(text), false);
    }
}
