// Example server: a stand-in for the host that plays a dedicated server's part for TireTracks.
// It builds a small world, constructs the mod as NeoForge's loader does, posts the events, runs
// each program argument as a command typed by an operator, then drives a Sable sub-level across
// the ground and prints what the mod did.
package example;

import java.util.Map;
import java.util.TreeMap;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.galvato.tiretracks.TireTracks;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.sublevel.SubLevel;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Lays out bands across x: sand at 8..11, snow at 15..18, a water pool at 22..25, grass elsewhere,
 * with plants where (x+z)%3 is 0. Both entities stand at z=-6, off the printed map. The body then
 * steps a quarter block along +X each tick until its minX reaches 32, its bottom kept 0.9 above
 * the floor at its centre, which drops two blocks over the pool. Maps are printed before and
 * after, then a count of particles by type.
 */
public final class ExampleServer {
    /** A mod's contraption: a large non-living entity whose class is outside net.minecraft. */
    public static class Contraption extends Entity {
        public Contraption() {
            super(3.0, 2.0);
        }
    }

    private static final int SIZE_X = 32;
    private static final int SIZE_Z = 12;
    private static final int GROUND = 63;
    private static final int POOL_FROM = 22;
    private static final int POOL_TO = 25;

    private ExampleServer() {
    }

    public static void main(String[] args) {
        ServerLevel level = new ServerLevel();
        for (int x = 0; x < SIZE_X; x++) {
            for (int z = 0; z < SIZE_Z; z++) {
                Block top = x >= 8 && x <= 11 ? Blocks.SAND : x >= 15 && x <= 18 ? Blocks.SNOW_BLOCK
                        : x >= POOL_FROM && x <= POOL_TO ? Blocks.WATER : Blocks.GRASS_BLOCK;
                set(level, x, GROUND - 2, z, Blocks.DIRT);
                set(level, x, GROUND - 1, z, top == Blocks.GRASS_BLOCK || top == Blocks.SNOW_BLOCK ? Blocks.DIRT : top);
                set(level, x, GROUND, z, top);
                if (top == Blocks.SNOW_BLOCK) {
                    set(level, x, GROUND + 1, z, Blocks.SNOW);
                } else if (top == Blocks.GRASS_BLOCK && (x + z) % 3 == 0) {
                    set(level, x, GROUND + 1, z, Blocks.SHORT_GRASS);
                }
            }
        }
        Player player = new Player();
        player.setPos(2, GROUND + 1, -3);
        level.addFreshEntity(player);
        Entity contraption = new Contraption();
        contraption.setPos(6, GROUND + 1, -6);
        level.addFreshEntity(contraption);
        Entity horse = new LivingEntity(1.4, 1.6);
        horse.setPos(10, GROUND + 1, -6);
        level.addFreshEntity(horse);
        // Resting on the grass, its wheels a tenth of a block into it; 3 long and 7 wide.
        SubLevel body = Sable.HELPER.place(level, new BoundingBox3d(0.5, GROUND + 0.9, 2.5, 3.5, GROUND + 2.9, 9.5));

        new TireTracks();
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        CommandSourceStack operator = new CommandSourceStack(level,
                new Vec3(player.getX(), player.getY(), player.getZ()), 4, System.out::println);
        for (String command : args) {
            System.out.println("> /" + command);
            try {
                dispatcher.execute(command, operator);
            } catch (CommandSyntaxException e) {
                System.out.println(e.getMessage());
            }
        }

        System.out.println("\nThe ground before (\" plant  . grass  : sand  * snow  ~ water  d dirt  # coarse dirt"
                + "  = dirt path  m mud  g gravel):");
        print(level);
        MinecraftServer server = new MinecraftServer(level);
        // A quarter block a tick along +X; over the pool the body runs on the pool's floor.
        while (body.boundingBox().minX() < SIZE_X) {
            double centre = (body.boundingBox().minX() + body.boundingBox().maxX()) / 2.0 + 0.25;
            double floor = centre >= POOL_FROM && centre < POOL_TO + 1 ? GROUND - 2 : GROUND;
            body.move(0.25, floor + 0.9 - body.boundingBox().minY(), 0);
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        }
        System.out.println("\nThe ground after the sub-level drove across, left to right:");
        print(level);
        Map<String, Integer> particles = new TreeMap<>();
        for (ServerLevel.SentParticles sent : level.sentParticles) {
            particles.merge(String.valueOf(sent.type()), 1, Integer::sum);
        }
        System.out.println("\nParticles sent: " + (particles.isEmpty() ? "none" : particles));
    }

    private static void set(ServerLevel level, int x, int y, int z, Block block) {
        level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** A top-down map: the highest block that is not air in each column. */
    private static void print(ServerLevel level) {
        Map<Block, Character> marks = Map.ofEntries(Map.entry(Blocks.SHORT_GRASS, '"'), Map.entry(Blocks.GRASS_BLOCK, '.'),
                Map.entry(Blocks.SAND, ':'), Map.entry(Blocks.SNOW, '*'), Map.entry(Blocks.SNOW_BLOCK, '*'),
                Map.entry(Blocks.WATER, '~'), Map.entry(Blocks.DIRT, 'd'), Map.entry(Blocks.COARSE_DIRT, '#'),
                Map.entry(Blocks.DIRT_PATH, '='), Map.entry(Blocks.MUD, 'm'), Map.entry(Blocks.GRAVEL, 'g'));
        for (int z = 0; z < SIZE_Z; z++) {
            StringBuilder row = new StringBuilder("  ");
            for (int x = 0; x < SIZE_X; x++) {
                int y = GROUND + 1;
                while (y > GROUND - 3 && level.getBlockState(new BlockPos(x, y, z)).isAir()) {
                    y--;
                }
                row.append(marks.getOrDefault(level.getBlockState(new BlockPos(x, y, z)).getBlock(), '?'));
            }
            System.out.println(row);
        }
    }
}
