/*
 * Plays the Time, Cataclysm and Worldroot trials end to end on a fresh server per test. Each run
 * starts with TestHost.begin and is driven through block use, block attacks and server ticks. node
 * resolves a site's indexed positions through ChallengeLayout. untilPhase ticks until ClockTrial's
 * phase for the site's tick count reaches the wanted value, so it loops forever if that phase
 * never comes. Some tests write site fields such as roots directly to reach a state quickly.
 */
package com.symetec.crystalbound.challenge;

import static org.junit.jupiter.api.Assertions.*;

import com.symetec.crystalbound.TestHost;

import java.util.ArrayList;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The Time, Cataclysm and Worldroot trials, run by ChallengeService itself. */
class ClassicTrialsTest {
    private final MinecraftServer server = TestHost.server();
    private final ServerLevel level = server.overworld();

    @AfterEach void stop() { server.stopServer(); }

    private BlockPos node(ChallengeData.Site site, int index) { return ChallengeLayout.node(site.kind, site.origin, index); }

    private void untilPhase(ChallengeData.Site site, int phase) {
        while (ClockTrial.phase(site.ticks) != phase) server.tickServer();
    }

    @Test
    void theClockIsWonInTwoRoundsAndAMinuteOfSurvival() {
        BlockPos anchor = TestHost.place(level, "time", BlockPos.ZERO);
        ServerPlayer ada = TestHost.join(server, "Ada", anchor.getX() + 12.5, 64, anchor.getZ() + 12.5);
        ChallengeData.Site site = TestHost.begin(ChallengeKind.TIME, ada, anchor);
        // Pedestal 1 is used out of its phase and refused with the wait message.
        TestHost.use(ada, node(site, 1));
        assertEquals("Wait until the moving clock hand points to this pedestal.", TestHost.told(ada).getLast());
        // First round: pedestals 0 to 3 are each used when the phase equals their index, which
        // leaves the site waiting at stage 1.
        for (int i = 0; i < 4; i++) { untilPhase(site, i); TestHost.use(ada, node(site, i)); }
        assertTrue(site.waiting);
        assertEquals(1, site.stage);
        // Using the anchor starts the next round, this time in the order 2, 0, 3, 1.
        TestHost.use(ada, anchor);
        for (int pedestal : new int[]{2, 0, 3, 1}) { untilPhase(site, pedestal); TestHost.use(ada, node(site, pedestal)); }
        assertEquals(2, site.stage);
        // The third anchor use starts the last round: a wave of four mobs and 1 200 ticks (one
        // minute) to survive. The 1 200th tick completes the site and removes the hand and the
        // mobs.
        TestHost.use(ada, anchor);
        assertEquals(4, site.mobs.size(), "the last round brings a wave");
        TestHost.ticks(server, 1_199);
        assertTrue(site.active);
        TestHost.ticks(server, 1);
        assertTrue(site.completed);
        assertNull(site.clockHand);
        assertTrue(site.mobs.isEmpty());
    }

    @Test
    void theSweepingHandHurtsWhoStandsInItsWay() {
        BlockPos anchor = TestHost.place(level, "time", BlockPos.ZERO);
        // Ada stands 4.5 blocks north of the anchor. She is unhurt after 30 ticks and hurt by tick
        // 55, when the hand crosses her side.
        ServerPlayer ada = TestHost.join(server, "Ada", anchor.getX() + 0.5, 64, anchor.getZ() - 4.5);
        TestHost.begin(ChallengeKind.TIME, ada, anchor);
        TestHost.ticks(server, 30);
        assertEquals(20, ada.getHealth());
        TestHost.ticks(server, 25);
        assertTrue(ada.getHealth() < 20, "the hand passes north half-way through phase 0");
    }

    private void strike(ServerPlayer player, BlockPos pos) {
        AttackBlockCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, pos, Direction.UP);
    }

    @Test
    void fourStruckCoresAndASurvivedSurgeWinTheReactor() {
        BlockPos anchor = TestHost.place(level, "cataclysm", BlockPos.ZERO);
        ServerPlayer ada = TestHost.join(server, "Ada", anchor.getX() + 6.5, 64, anchor.getZ() + 6.5);
        ServerPlayer bea = TestHost.join(server, "Bea", anchor.getX() - 3.5, 64, anchor.getZ() + 0.5);
        ChallengeData.Site site = TestHost.begin(ChallengeKind.CATACLYSM, ada, anchor);
        // Striking two blocks above core 0 counts as striking the core and sets its value to 36.
        // An immediate second strike is ignored because strikes must be 10 ticks apart.
        strike(ada, node(site, 0).above(2));
        assertEquals(36, site.roots[0], "the red glass above a core strikes the core");
        strike(ada, node(site, 0));
        assertEquals(36, site.roots[0], "one strike per 10 ticks");
        // Each core is struck every 10 ticks until the stage moves past it.
        for (int core = 0; core < 4; core++) while (site.stage == core) { TestHost.ticks(server, 10); strike(ada, node(site, core)); }
        assertEquals(4, site.stage);
        // mask 15 is binary 1111, one bit per struck core.
        assertEquals(15, site.mask);
        // After 600 ticks the surge hits. Ada at (6.5, 6.5) is covered by a blast pillar while Bea
        // is in the open, and 40 more ticks complete the site.
        TestHost.ticks(server, 600);
        assertEquals(20, ada.getHealth(), "the blast pillar covers Ada");
        assertTrue(bea.getHealth() < 20, "Bea stands in the open");
        TestHost.ticks(server, 40);
        assertTrue(site.completed);
    }

    private void slayBlight(ChallengeData.Site site) {
        // Loops over a copy of the mob ids, so changes to site.mobs during the kills cannot
        // disturb the iteration.
        for (UUID id : new ArrayList<>(site.mobs))
            if (level.getEntity(id) instanceof LivingEntity mob) mob.hurtServer(level, level.damageSources().magic(), 100);
    }

    @Test
    void fourGrownRootsAndAProtectedHeartWinTheGrove() {
        BlockPos anchor = TestHost.place(level, "worldroot", BlockPos.ZERO);
        ServerPlayer ada = TestHost.join(server, "Ada", anchor.getX() + 3.5, 64, anchor.getZ() + 0.5);
        ChallengeData.Site site = TestHost.begin(ChallengeKind.WORLDROOT, ada, anchor);
        assertFalse(site.mobs.isEmpty(), "blight comes for the first root");
        // Root 1 is set to 90, and one bone meal use raises it to 105, 15 per use.
        site.roots[1] = 90;
        ada.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BONE_MEAL, 2));
        TestHost.use(ada, node(site, 1));
        assertEquals(105, site.roots[1]);
        // For each root, the blight is killed and 600 ticks then grow the root, advancing the
        // stage by one.
        for (int root = 0; root < 4; root++) {
            slayBlight(site);
            TestHost.ticks(server, 600);
            assertEquals(root + 1, site.stage);
        }
        // 1 800 more ticks (90 seconds) complete the grove, and an oak log then stands seven
        // blocks above the anchor.
        TestHost.ticks(server, 1_800);
        assertTrue(site.completed);
        assertTrue(level.getBlockState(anchor.offset(0, 7, 1)).is(net.minecraft.world.level.block.Blocks.OAK_LOG), "the heart tree grew");
    }

    @Test
    void aWitheredRootFailsTheGrove() {
        BlockPos anchor = TestHost.place(level, "worldroot", BlockPos.ZERO);
        ServerPlayer ada = TestHost.join(server, "Ada", anchor.getX() + 3.5, 64, anchor.getZ() + 0.5);
        ChallengeData.Site site = TestHost.begin(ChallengeKind.WORLDROOT, ada, anchor);
        // A root set to zero fails the run on the next tick and shatters its crystal.
        site.roots[2] = 0;
        server.tickServer();
        assertFalse(site.active);
        assertEquals("A root withered. Its Extreme Unbound Crystal shattered; bring another to retry.", TestHost.told(ada).getLast());
    }
}
