/*
 * Tests the tempo challenge, in which a player who has grounded on every gravity axis evolves
 * gravity into tempo. Mastery is tracked per axis, and the seal only takes an Extreme Unbound
 * Crystal on a new-moon night. Launching by inverting gravity on the seal starts a countdown, then
 * an auto-run course of gates that must be jumped, crouched under and entered in the right lane.
 * Three misses end the run and keep the gravity crystal; finishing evolves the power and brings
 * the player home. The helpers chain master, night, reserve and launch, and step drives one tick
 * of movement.
 */
package com.symetec.crystalbound.challenge;

import static org.junit.jupiter.api.Assertions.*;

import com.symetec.crystalbound.TestHost;
import com.symetec.crystalbound.item.CrystalItems;
import com.symetec.crystalbound.power.GravityPhysics;
import com.symetec.crystalbound.power.Power;
import com.symetec.crystalbound.power.PowerData;
import com.symetec.crystalbound.power.PowerService;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TempoTrialTest {
    private final MinecraftServer server = TestHost.server();
    private final ServerLevel level = server.overworld();
    private final BlockPos seal = TestHost.place(level, "tempo", BlockPos.ZERO);
    /**
     * Ada stands on the centre of the seal block, one block above it.
     */
    private final ServerPlayer ada = TestHost.join(server, "Ada", seal.getX() + 0.5, seal.getY() + 1, seal.getZ() + 0.5);

    @AfterEach void stop() { server.stopServer(); }

    private void master() {
        PowerService.equip(ada, Power.GRAVITY);
        // Marks every axis as grounded, so Ada counts as mastered without walking each face.
        EvolutionEntry.Data.get(server).groundedAxes.put(ada.getUUID(), EvolutionEntry.ALL_AXES);
    }

    /**
     * Time 18,000 within a 24,000-tick day is midnight; night(4) gives 114,000. The moon phase is
     * the day index modulo 8, and phase 4 is the new moon, so day 3 is refused and day 4 accepted.
     */
    private void night(int day) { level.setDayTime(day * 24_000L + 18_000L); }

    private String reserve() {
        // Uses the seal holding one crystal and returns what the player was told.
        TestHost.useWithCrystals(ada, seal, 1);
        return TestHost.told(ada).getLast();
    }

    @Test
    void groundedAxesCountOnlyWithTheSourceReadyAndSurviveARestart() {
        ada.setOnGround(true);
        TestHost.ticks(server, 1);
        // Standing on the ground adds no axis until the gravity power is equipped.
        assertEquals(0, EvolutionEntry.groundedMask(ada));
        PowerService.equip(ada, Power.GRAVITY);
        TestHost.ticks(server, 1);
        // Puts a ceiling two blocks up, so that with gravity inverted Ada has a surface to stand
        // on.
        level.setBlock(seal.above(2), Blocks.DEEPSLATE_TILES.defaultBlockState(), 3);
        GravityPhysics.change(ada, Direction.UP);
        TestHost.ticks(server, 1);
        // Shift binds tighter than or: DOWN has ordinal 0 and UP ordinal 1, so the mask is 1 | 2 =
        // 3.
        int expected = 1 << Direction.DOWN.ordinal() | 1 << Direction.UP.ordinal();
        assertEquals(expected, EvolutionEntry.groundedMask(ada));
        // Two axes out of six are not mastery.
        assertFalse(EvolutionEntry.mastered(ada));
        server.stopServer();
        // A server built from the stopped one reads the saved axes back.
        assertEquals(expected, EvolutionEntry.Data.get(new MinecraftServer(server)).groundedAxes.get(ada.getUUID()));
    }

    @Test
    void theSealTakesACrystalOnlyOnANewMoonNight() {
        master();
        night(3);
        assertEquals("message.crystalbound.tempo_moon_required", reserve());
        // A refused reservation leaves the single crystal in Ada's hand.
        assertEquals(1, ada.getMainHandItem().getCount());
        night(4);
        assertTrue(reserve().startsWith("Crystal secured."));
        assertTrue(ada.getMainHandItem().isEmpty());
        ada.setShiftKeyDown(true);
        // Using the seal while sneaking hands the reserved crystal back before launch.
        TestHost.use(ada, seal);
        assertEquals("Your Extreme Unbound Crystal was returned before launch.", TestHost.told(ada).getLast());
        assertEquals(1, TestHost.count(ada, CrystalItems.EXTREME_UNBOUND_CRYSTAL));
    }

    /** Launches by inverting gravity on the seal, then rises to the course as an inverted player would. */
    private TempoTrial.Session launch() {
        master();
        night(4);
        reserve();
        // Looking straight up before activating slot 0 inverts gravity on the seal.
        ada.setXRot(-90);
        PowerService.activate(ada, 0);
        assertEquals("Midnight Ascent: stay under the opening as you rise to Y1000.", TestHost.told(ada).getLast());
        // Teleporting to Y1000 skips the rise, then the countdown plus one tick starts the course.
        ada.teleportTo(ada.getX(), 1000, ada.getZ());
        TestHost.ticks(server, 1 + TempoTrial.COUNTDOWN);
        assertEquals(TempoTrial.COURSE, TempoTrial.session(ada).phase);
        return TempoTrial.session(ada);
    }

    /** The host's movement for one tick: auto-run in the gate's lane (or beside it), jumping amber and crouching under violet bars. */
    private void step(TempoTrial.Session s, boolean wrongLane) {
        Vec3 at = ada.position();
        // Each tick moves z forward by the auto-run speed for the session's tick count and keeps y
        // on the course floor.
        double z = at.z + TempoCourse.autoRunVelocity(s.ticks), x = at.x, y = TempoCourse.FLOOR;
        Pose pose = Pose.STANDING;
        if (s.checkpoint < TempoCourse.GATES) {
            TempoCourse.Gate gate = s.geometry.gates().get(s.checkpoint);
            // The wrong lane is two blocks aside, toward the seal's column: left when the opening
            // is more than a block east of the seal, right otherwise.
            x = gate.opening().getCenter().x + (wrongLane ? (gate.opening().getCenter().x > seal.getX() + 1 ? -2 : 2) : 0);
            // The gate counts as near while the player is within 1.3 blocks of its opening's z
            // span; only then are jumps and crouches done.
            boolean near = z + 1.3 >= gate.opening().minZ && z - 1.3 <= gate.opening().maxZ;
            if (near && gate.jump()) y += 1;
            if (near && gate.crouch()) pose = Pose.CROUCHING;
        }
        ada.setPose(pose);
        ada.teleportTo(x, y, z);
        // Teleport and pose take effect only on the tick that follows.
        server.tickServer();
    }

    @Test
    void aRunRegistersGatesCountsMissesAndEndsAtTheThird() {
        TempoTrial.Session s = launch();
        while (s.checkpoint < 2) step(s, false);
        // Puzzle on the site records gates passed, here 2.
        assertEquals(2, ChallengeData.get(server).site(ChallengeKind.TEMPO, seal).puzzle);
        while (s.strikes < 1) step(s, true);
        assertTrue(TestHost.told(ada).getLast().endsWith("(1/3 mistakes)"));
        // Saves mid-run, so the active trial is written to storage while it runs.
        level.getDataStorage().saveAndJoin(); // the host's autosave mid-run
        while (TempoTrial.session(ada) != null) step(s, true);
        assertEquals("Three missed gates. Your Gravity Crystal was preserved.", TestHost.told(ada).getLast());
        // Below Y100 means Ada was sent back down to the ground.
        assertTrue(ada.getY() < 100, "back home");
        assertTrue(PowerService.state(ada).owns(Power.GRAVITY));
        server.stopServer();
        // After a restart the ended run is not recorded as an active trial.
        assertFalse(PowerData.get(new MinecraftServer(server)).player(ada.getUUID()).inTrial(), "the ended run is saved");
    }

    @Test
    void aFinishedRunEvolvesGravityIntoTempoAndReturnsThePlayerHome() {
        TempoTrial.Session s = launch();
        while (TempoTrial.session(ada) == s) step(s, false);
        assertEquals("Gravity evolved into Tempo! The Inversion Spire has reopened.", TestHost.told(ada).getLast());
        assertEquals(Power.TEMPO, PowerService.state(ada).owned(0));
        assertTrue(ChallengeData.get(server).site(ChallengeKind.TEMPO, seal).completed);
        // A finished run returns Ada to the centre of the seal, one block up.
        assertEquals(new Vec3(seal.getX() + 0.5, seal.getY() + 1, seal.getZ() + 0.5), ada.position());
        assertEquals(0, s.strikes);
    }
}
