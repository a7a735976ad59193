/*
 * Tests the mod only through the paths a server would use. Once per class, the mod is constructed
 * on a clean config file and its commands are registered into one shared dispatcher. Each test
 * then builds a fresh level with a grass floor and a placed body. It writes config lines and loads
 * them by a reload command, and moves the body while posting tick events. TrackConfig's static
 * fields, the config file and the event bus carry over between tests, so each test sets the values
 * it relies on before it drives or scans.
 */
package com.galvato.tiretracks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.sublevel.SubLevel;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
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

/** The mod as the loader starts it: one instance on NeoForge.EVENT_BUS, driven by events and typed commands. */
class TireTracksTest {
    /**
     * Static because the commands are registered only once, in startMod. Every run() and the
     * permission test go through this dispatcher.
     */
    private static final CommandDispatcher<CommandSourceStack> DISPATCHER = new CommandDispatcher<>();
    /**
     * The template as the mod first wrote it, captured before any test overwrites the file.
     */
    private static String firstConfig;

    /**
     * Receives each sendSuccess text. run() clears it, so it holds only the replies to the latest
     * command.
     */
    private final List<String> replies = new ArrayList<>();
    private ServerLevel level;
    /**
     * Sable.HELPER keeps its bodies per level, so the fresh level of each test hides the bodies of
     * earlier tests from intersection queries.
     */
    private SubLevel body;

    @BeforeAll
    static void startMod() throws IOException {
        // Without this delete, the constructor could find a file left by an earlier run, and
        // firstConfig would not be the mod's own template.
        Files.deleteIfExists(TrackConfig.file());
        new TireTracks();
        firstConfig = Files.readString(TrackConfig.file());
        // Posted once, so the tiretracks tree stays in DISPATCHER for every test. Without it, the
        // stub dispatcher throws "Unknown command" on each run().
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(DISPATCHER));
    }

    /** Grass at y=63 under a 4x8 body resting on it, moving along X, and a player beside it. */
    @BeforeEach
    void world() throws Exception {
        level = new ServerLevel();
        // The grid spans x -2..8 and z -2..10, two blocks of margin around the body's blocks at x
        // 0..3 and z 0..7.
        for (int x = -2; x <= 8; x++) {
            for (int z = -2; z <= 10; z++) {
                set(x, 63, z, Blocks.GRASS_BLOCK);
            }
        }
        Player player = new Player();
        player.setPos(2, 64, -2);
        level.addFreshEntity(player);
        // Arguments are min x, y, z, then max. A bottom at y=64 rests exactly on the top face of
        // the grass at y=63.
        body = Sable.HELPER.place(level, new BoundingBox3d(0, 64, 0, 4, 66, 8));
        // These values let the later assertions expect a track on each stamped column; the
        // template's own default is chance=0.35, as the first test checks.
        config("tickInterval=1", "chance=1");
    }

    @Test
    void startWritesTheCommentedTemplateAndAnswersCommands() throws Exception {
        assertTrue(firstConfig.startsWith("# ====="), firstConfig);
        // The newline before each key makes sure the key starts a line, rather than appearing
        // inside a comment or another value.
        assertTrue(firstConfig.contains("\nchance=0.35\n") && firstConfig.contains("\ntrackBlocks=coarse_dirt=5"));
        assertTrue(run("tiretracks status").contains("enabled=true"));
    }

    @Test
    void configValuesAreReadClampedOrDefaulted() throws Exception {
        // Worked: 7 is kept, chance 5 is clamped to 1.0, edgeWidth 0 is raised to 0.5, "fast"
        // falls back to the default 0.05, "yes" reads as true, and 2.5 becomes 2.
        config("tickInterval=7", "chance=5", "edgeWidth=0", "minSpeed=fast", "edgesOnly=yes", "groundDepth=2.5");
        assertEquals(7, TrackConfig.tickInterval);
        assertEquals(1.0, TrackConfig.chance);
        assertEquals(0.5, TrackConfig.edgeWidth);
        assertEquals(0.05, TrackConfig.minSpeed);
        assertTrue(TrackConfig.edgesOnly);
        assertEquals(2, TrackConfig.groundDepth);
    }

    @Test
    void trackBlocksTakeWeightsAndSkipUnknownNames() throws Exception {
        // Worked: mud=2 gives two MUD, gravel*3 gives three GRAVEL, nosuch is dropped, and dirt
        // with a bad weight "x" is still kept once. In sourceBlocks only sand survives.
        config("trackBlocks=mud=2, gravel*3, nosuch=4, dirt=x", "sourceBlocks=sand, nosuch");
        assertEquals(List.of(Blocks.MUD, Blocks.MUD, Blocks.GRAVEL, Blocks.GRAVEL, Blocks.GRAVEL, Blocks.DIRT),
                TrackConfig.weighted);
        assertEquals(1, TrackConfig.sourceBlocks.size());
        // When no name resolves, the list falls back to a single COARSE_DIRT.
        config("trackBlocks=nosuch");
        assertEquals(List.of(Blocks.COARSE_DIRT), TrackConfig.weighted);
    }

    @Test
    void blockNamesResolveTableAndRegistryIds() {
        assertSame(Blocks.SAND, BlockNames.lookup("sand"));
        assertSame(Blocks.GRAVEL, BlockNames.lookup("minecraft:gravel"));
        assertSame(Blocks.MUD, BlockNames.lookup("  MUD "));
        assertSame(Blocks.SNOW, BlockNames.lookup("snow"));
        assertSame(Blocks.SHORT_GRASS, BlockNames.lookup("minecraft:short_grass"));
    }

    @Test
    void blockNamesRefuseAirBlankAndBadIds() {
        // The stub registry returns AIR for an unknown id, so "other:thing" comes back as AIR.
        // Lookup gives null for it only by also refusing air. "a:b:c" and "no such" fail
        // ResourceLocation.tryParse.
        for (String id : new String[] {null, "", "  ", "air", "minecraft:air", "other:thing", "a:b:c", "no such"}) {
            assertNull(BlockNames.lookup(id), id);
        }
    }

    @Test
    void movingBodyStampsItsEdgeBandsClearsPlantsAndStopsAtWater() throws Exception {
        set(2, 64, 1, Blocks.SHORT_GRASS);
        set(2, 63, 7, Blocks.WATER);
        set(2, 62, 7, Blocks.GRASS_BLOCK);
        // From x 0..4 the body goes to 1..5 and back to 0..4. As the next test shows, the first
        // tick only sights it, so the second tick stamps.
        drive(2, 1.0);
        assertTrue(isTrack(2, 1) && isTrack(2, 6), "edge bands");
        assertSame(Blocks.AIR, block(2, 64, 1), "plant cleared");
        assertSame(Blocks.GRASS_BLOCK, block(2, 63, 3), "middle left alone");
        // The water at (2,63,7) sits over grass, and that grass must not become track.
        assertSame(Blocks.GRASS_BLOCK, block(2, 62, 7), "below water");

        // config rewrites the whole file, so tickInterval and chance must be repeated or they
        // return to their defaults.
        config("tickInterval=1", "chance=1", "edgesOnly=false");
        drive(2, 1.0);
        assertTrue(isTrack(2, 3) && isTrack(2, 4), "whole footprint");
    }

    @Test
    void maxFootprintKeepsTheCentredColumns() throws Exception {
        // Worked: on the 4x8 body, a limit of 4 keeps x 0..3 and the centred z 2..5. So (2,1) and
        // (2,6) fall outside, and x=4 is off the body entirely.
        config("tickInterval=1", "chance=1", "edgesOnly=false", "maxFootprint=4");
        drive(2, 1.0);
        assertTrue(isTrack(0, 2) && isTrack(3, 5), "inside the centred 4x4");
        assertFalse(isTrack(4, 3) || isTrack(2, 1) || isTrack(2, 6), "outside it");
    }

    @Test
    void noTracksOnFirstSightingBelowMinSpeedDisabledAtChanceZeroOrRemoved() throws Exception {
        // One tick is only the first sighting, and a 0.04 step is below the default minSpeed of
        // 0.05.
        drive(1, 1.0);
        drive(4, 0.04);
        run("tiretracks off");
        drive(4, 1.0);
        run("tiretracks on");
        config("tickInterval=1", "chance=0");
        drive(4, 1.0);
        config("tickInterval=1", "chance=1");
        // The stub still returns removed bodies from getAllIntersecting, so this case relies on
        // the mod checking isRemoved.
        body.remove();
        drive(4, 1.0);
        for (int x = 0; x <= 4; x++) {
            for (int z = 0; z <= 8; z++) {
                assertSame(Blocks.GRASS_BLOCK, block(x, 63, z));
            }
        }
    }

    @Test
    void sandUnderTheBodySendsDustAndWaterBesideItSplashes() throws Exception {
        config("tickInterval=1", "sandDustChance=1", "waterSplashChance=1");
        // This lowers the bottom to y=63.5, half into the top block row.
        body.move(0, -0.5, 0);
        set(2, 63, 4, Blocks.SAND);
        drive(2, 1.0);
        // Because sentTypes is distinct, repeated clouds count once. This also asserts that no
        // splash was sent.
        assertEquals(List.of(ParticleTypes.CLOUD), sentTypes());
        level.sentParticles.clear();
        set(2, 63, 4, Blocks.GRASS_BLOCK);
        set(3, 64, 5, Blocks.WATER);
        drive(2, 1.0);
        assertEquals(List.of(ParticleTypes.SPLASH), sentTypes());
        level.sentParticles.clear();
        set(-3, 63, 4, Blocks.SAND);
        // Worked: the body goes from x 0..4 to -4.5..-0.5. drive takes it to -3.5..0.5 and back, a
        // centre of -2.5. Its floor of -3 finds the sand, where truncation would give -2.
        body.move(-4.5, 0, 0);
        drive(2, 1.0);
        assertEquals(List.of(ParticleTypes.CLOUD), sentTypes(), "sand under a centre at x=-2.5");
    }

    @Test
    void statusOnOffAndReloadOfAnEditedFile() throws Exception {
        run("tiretracks off");
        assertTrue(run("tiretracks status").contains("enabled=false"));
        run("tiretracks on");
        assertTrue(TrackConfig.enabled);
        // The file keeps only these two keys, so the status after reload should show the other
        // values defaulted and the class filter lower-cased.
        Files.writeString(TrackConfig.file(), "chance=0.5\nvehicleClasses=Boat\n");
        assertTrue(run("tiretracks reload").contains("config reloaded"));
        String status = run("tiretracks status");
        assertTrue(status.contains("chance=0.5") && status.contains("filter=[boat]"), status);
    }

    @Test
    void scanMatchesLargeNonLivingEntitiesOfModClasses() throws Exception {
        assertTrue(run("tiretracks scan").contains("нет крупных сущностей"));
        add(new Cart(), 1, 1);
        add(new Entity(2.0, 1.0), 2, 2);
        add(new LivingEntity(2.0, 1.0), 3, 3);
        add(new Cart(), 200, 1);
        String reply = run("tiretracks scan");
        // Four entities were added, yet only three are listed. The cart at x=200 is left out,
        // being far from the source at (0,64,0).
        assertTrue(reply.startsWith("TireTracks scan (3):"), reply);
        // d=1.4 is √2 ≈ 1.414, the distance from (0,64,0) to (1,64,1).
        assertTrue(reply.contains("[MATCH] " + Cart.class.getName() + "  2.0x2.0  d=1.4"), reply);
        assertTrue(reply.contains("[ skip] net.minecraft.world.entity.Entity "), reply);
        assertTrue(reply.contains("[ skip] net.minecraft.world.entity.LivingEntity "), reply);
    }

    @Test
    void vehicleClassesMinVehicleSizeAndAllowAllDecideTheMatch() throws Exception {
        add(new Cart(), 1, 1);
        add(new LivingEntity(2.0, 1.0), 3, 3);
        // A filter by class name makes LivingEntity match and drops Cart, which matched by
        // default.
        config("vehicleClasses=LivingEntity");
        String reply = run("tiretracks scan");
        assertTrue(reply.contains("[MATCH] net.minecraft.world.entity.LivingEntity")
                && reply.contains("[ skip] " + Cart.class.getName()), reply);
        config("allowAllEntities=true");
        assertFalse(run("tiretracks scan").contains("  [ skip]"));
        config("allowAllEntities=true", "minVehicleSize=2.5");
        // 2.5 exceeds the 2.0 size of every added entity, so nothing matches even with
        // allowAllEntities.
        assertFalse(run("tiretracks scan").contains("  [MATCH]"));
    }

    @Test
    void sourceBelowPermissionLevelTwoIsRefused() {
        CommandSourceStack player = new CommandSourceStack(level, new Vec3(0, 64, 0), 1, replies::add);
        // A denied node is reported by the stub dispatcher as an unknown command.
        assertThrows(CommandSyntaxException.class, () -> DISPATCHER.execute("tiretracks off", player));
        assertTrue(TrackConfig.enabled);
    }

    /** A mod's vehicle entity: its class is outside net.minecraft. */
    static class Cart extends Entity {
        Cart() {
            // Cart has the same size as the plain Entity in the scan test, so only its class
            // separates them.
            super(2.0, 1.0);
        }
    }

    private void add(Entity entity, double x, double z) {
        entity.setPos(x, 64, z);
        level.addFreshEntity(entity);
    }

    /** Writes the config file with these lines, the rest defaulted, and loads it through /tiretracks reload. */
    private void config(String... lines) throws Exception {
        Files.writeString(TrackConfig.file(), String.join("\n", lines) + "\n");
        run("tiretracks reload");
    }

    private String run(String command) throws CommandSyntaxException {
        replies.clear();
        // Level 2 is the lowest level accepted; level 1 is refused in the permission test. The
        // position is where scan measures distance from.
        DISPATCHER.execute(command, new CommandSourceStack(level, new Vec3(0, 64, 0), 2, replies::add));
        return String.join("\n", replies);
    }

    /** Ticks the server this many times, moving the body along X by step each tick, back and forth. */
    private void drive(int ticks, double step) {
        MinecraftServer server = new MinecraftServer(level);
        for (int i = 0; i < ticks; i++) {
            // Worked with drive(4, 1.0): x 0..4 becomes 1..5, 0..4, 1..5 and 0..4. An even count
            // returns the body to where it started.
            body.move(i % 2 == 0 ? step : -step, 0, 0);
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        }
    }

    private boolean isTrack(int x, int z) {
        // A cell counts as track when its y=63 block is any block in the weighted list. Plain
        // grass counts only if it was listed.
        return TrackConfig.weighted.contains(block(x, 63, z));
    }

    private List<Object> sentTypes() {
        return level.sentParticles.stream().map(ServerLevel.SentParticles::type).distinct().toList();
    }

    private Block block(int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z)).getBlock();
    }

    private void set(int x, int y, int z, Block block) {
        level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), Block.UPDATE_ALL);
    }
}
