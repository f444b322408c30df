/*
 * Exercises the shadow challenge end to end on a test host: rifts that open outside, chambers that
 * wake and seal in order, the Regent fight gated by lamps, and the gate back out. Each test
 * instance builds its own server, places the shadow structure at the origin and joins players near
 * its anchor. Tests then advance the server tick by tick and read the challenge site's fields
 * right after. Shared helpers resolve chamber nodes from the anchor, kill tracked mobs by UUID and
 * move players instantly. The server is stopped after every test.
 */
package com.symetec.crystalbound.challenge;

import static org.junit.jupiter.api.Assertions.*;

import com.symetec.crystalbound.TestHost;
import com.symetec.crystalbound.block.ShadowBlocks;

import java.util.ArrayList;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The Hollow Court: its rifts, chambers, Regent and return gate. */
class ShadowTrialTest {
    private final MinecraftServer server = TestHost.server();
    private final ServerLevel level = server.overworld();
    private final BlockPos anchor = TestHost.place(level, "shadow", BlockPos.ZERO);
    /**
     * Fixed spot where the rift is expected, three blocks east along x of where Ada joins at
     * 300.5; tests check it and the block above for portal blocks.
     */
    private final BlockPos rift = new BlockPos(303, 64, 0);

    @AfterEach void stop() { server.stopServer(); }

    /**
     * Indices 0 to 2 are the chambers sealed in order, and 4 to 6 are the lamp nodes used in the
     * Regent fight.
     */
    private BlockPos node(int index) { return ChallengeLayout.node(ChallengeKind.SHADOW, anchor, index); }

    /**
     * Places the player at the centre of the anchor column on x and 1.5 blocks north of it on z,
     * so the player starts inside the court.
     */
    private ServerPlayer inCourt(String name) { return TestHost.join(server, name, anchor.getX() + 0.5, 64, anchor.getZ() - 1.5); }

    private void slay(Iterable<UUID> ids, float amount) {
        // Copies the ids before iterating, so mobs dropping out of the live collection as they die
        // cannot disturb the loop; ids that are unloaded or not living are skipped.
        for (UUID id : new ArrayList<UUID>((java.util.Collection<UUID>) ids))
            if (level.getEntity(id) instanceof LivingEntity mob) mob.hurtServer(level, level.damageSources().magic(), amount);
    }

    /**
     * Moves the player without any simulated walk, so proximity checks only notice on the next
     * server tick.
     */
    private void walkTo(ServerPlayer player, BlockPos pos) { player.setPos(Vec3.atBottomCenterOf(pos)); }

    /** Wakes each chamber, slays its first guardian and uses its seal. */
    private void sealChambers(ChallengeData.Site site, ServerPlayer player) {
        for (int i = 0; i < 3; i++) {
            // Four blocks north of the node is well inside the 11-block wake distance checked in
            // the chamber test.
            walkTo(player, node(i).offset(0, 0, -4));
            // One tick lets the chamber wake and spawn its guardian before it is slain.
            server.tickServer();
            slay(site.mobs, 100);
            // Using the node seals the cleared chamber; stage counts sealed chambers, so three
            // passes must reach 3.
            TestHost.use(player, node(i));
        }
        assertEquals(3, site.stage);
    }

    /**
     * A position counts as open only while it holds the challenge portal block.
     */
    private boolean open(BlockPos pos) { return level.getBlockState(pos).is(ChallengeBlocks.PORTAL); }

    @Test
    void riftsOpenOnlyWhileNoShadowCrystalExistsAndCloseAfterThirtySeconds() {
        ServerPlayer ada = TestHost.join(server, "Ada", 300.5, 64, 0.5);
        // Equipping the shadow power makes the shadow crystal exist, which keeps the rift shut
        // during the first minute.
        ChallengeRelics.equip(ada, ChallengeKind.SHADOW.power);
        // 1,200 ticks is one minute at 20 ticks a second.
        TestHost.ticks(server, 1_200);
        assertFalse(open(rift), "the crystal exists");
        // Clearing the live relic record leaves no shadow crystal, so the next minute may open the
        // rift.
        ChallengeRelics.Data.get(server).live.clear();
        TestHost.ticks(server, 1_200);
        assertTrue(open(rift) && open(rift.above()));
        assertEquals("A Shadow Rift opens beside you. Step in to reach the Hollow Court.", TestHost.told(ada).getLast());
        // Thirty seconds is 600 ticks: both halves are expected after 599 more ticks and gone
        // after the 600th.
        TestHost.ticks(server, 599);
        assertTrue(open(rift));
        server.tickServer();
        assertTrue(level.getBlockState(rift).isAir() && level.getBlockState(rift.above()).isAir());
    }

    @Test
    void chambersWakeNearbyAndOpenTheNextDoorOnceTheirGuardiansFall() {
        ServerPlayer ada = inCourt("Ada");
        ChallengeData.Site site = TestHost.begin(ChallengeKind.SHADOW, ada, anchor);
        BlockPos door = anchor.offset(0, 0, 25), next = anchor.offset(0, 0, 45);
        assertTrue(level.getBlockState(door).is(Blocks.TINTED_GLASS));
        // At 13 blocks north of node 0 the chamber stays asleep; at 11 it wakes with one guardian.
        walkTo(ada, node(0).offset(0, 0, -13));
        server.tickServer();
        assertEquals(0, site.wave, "13 blocks away the chamber sleeps");
        walkTo(ada, node(0).offset(0, 0, -11));
        server.tickServer();
        assertEquals(1, site.mobs.size());
        // Keeps slaying and ticking until the stage advances, however many guardians the chamber
        // sends.
        while (site.stage == 0) { slay(site.mobs, 100); server.tickServer(); }
        // A mask of 1 has only bit 0 set, marking the first chamber as cleared.
        assertEquals(1, site.mask);
        assertTrue(level.getBlockState(door).isAir());
        assertTrue(level.getBlockState(next).is(Blocks.TINTED_GLASS));
        assertTrue(level.getBlockState(node(0)).getValue(ChallengeBlocks.LIT));
        assertEquals("Chamber cleared. Follow the purple path to the next door.", TestHost.told(ada).getLast());
    }

    @Test
    void aRiftLeadsInTheRegentFallsOnlyUnderLitLampsAndTheGateLeadsBack() {
        ServerPlayer ada = TestHost.join(server, "Ada", 300.5, 64, 0.5), bea = inCourt("Bea");
        // No shadow power is equipped here, so a minute of ticks is enough for the rift to open.
        TestHost.ticks(server, 1_200);
        walkTo(ada, rift);
        server.tickServer();
        // Stepping into the rift lands Ada two blocks north of the anchor.
        assertEquals(Vec3.atBottomCenterOf(anchor.offset(0, 0, -2)), ada.position());
        ChallengeData.Site site = TestHost.begin(ChallengeKind.SHADOW, ada, anchor);
        sealChambers(site, ada);
        // Two seconds of ticks after the third seal let the Regent and its first tendril appear.
        TestHost.ticks(server, 40);
        LivingEntity regent = (LivingEntity) level.getEntity(site.boss);
        assertEquals(200, site.regentMaxHealth);
        assertEquals(1, site.tendrils.size());
        slay(site.tendrils, 5);
        // While the lamps are dark, a hit on a tendril leaves the Regent at its full 200.
        assertEquals(200, regent.getHealth(), "the lamps are dark");
        for (int i = 4; i <= 6; i++) TestHost.use(ada, node(i));
        // Lighting nodes 4, 5 and 6 sets three bits: 1 + 2 + 4 = 7.
        assertEquals(7, site.lamps);
        assertTrue(level.getBlockState(node(5).above()).is(ShadowBlocks.SHADOW_LAMP));
        slay(site.tendrils, 60);
        // With the lamps lit, 60 damage on tendrils brings the Regent from 200 to 140.
        assertEquals(140, regent.getHealth());
        server.tickServer();
        assertEquals(1, site.regentPhase);
        // 60 of 200 is 30 percent, past a quarter (50), so the next tick enters phase 1 and sets
        // the lamps back to 0.
        assertEquals(0, site.lamps, "a quarter lost darkens the lamps");
        assertTrue(level.getBlockState(node(5).above()).is(Blocks.AMETHYST_BLOCK));
        for (int i = 4; i <= 6; i++) TestHost.use(ada, node(i));
        TestHost.ticks(server, 40);
        // After relighting, 200 damage through the tendrils is enough to finish the Regent.
        slay(site.tendrils, 200);
        assertTrue(site.completed);
        assertTrue(site.tendrils.isEmpty() && site.warnings.isEmpty());
        // The gate lies 18 blocks east and 78 south of the anchor; its far corner is 2 east and 4
        // up.
        BlockPos gate = anchor.offset(18, 0, 78);
        assertTrue(open(gate) && open(gate.offset(2, 4, 0)));
        walkTo(ada, gate);
        TestHost.ticks(server, 2);
        // A player who came in by a rift returns to that rift's block rather than being sent back
        // in.
        assertEquals(Vec3.atBottomCenterOf(rift), ada.position(), "back where she stepped in, and not bounced");
        walkTo(bea, gate);
        server.tickServer();
        // A player with no rift entry is sent to the world spawn at 0.5, 64, 0.5.
        assertEquals(new Vec3(0.5, 64, 0.5), bea.position(), "Bea came in no rift: the world spawn");
    }

    @Test
    void redWarningsHurtOnlyWhoStaysOnThem() {
        ServerPlayer ada = inCourt("Ada"), bea = inCourt("Bea");
        ChallengeData.Site site = TestHost.begin(ChallengeKind.SHADOW, ada, anchor);
        sealChambers(site, ada);
        // Four seconds after the last seal, two warnings are expected on the floor.
        TestHost.ticks(server, 80);
        assertEquals(2, site.warnings.size());
        // Bea steps five blocks east, off her warning, while Ada stays put.
        walkTo(bea, bea.blockPosition().offset(5, 0, 0));
        TestHost.ticks(server, 40);
        // Ada, who stayed, drops from 20 to 14; Bea keeps all 20, and both warnings are gone.
        assertEquals(14, ada.getHealth());
        assertEquals(20, bea.getHealth());
        assertTrue(site.warnings.isEmpty());
    }
}
