/*
 * Tests two linked structures: the usurper vault and the gravity spire. The vault's entrance opens
 * only while a gamerule allows extreme trials and no usurper crystal exists. Its podium starts a
 * timed defense ending in a guardian whose death opens the vault. The spire lets one usurper
 * bearer light pylons 18 times to evolve usurper into gravity. Each test places its structure at
 * the origin and joins players at block centres relative to the anchor. Saves are checked by
 * restarting the server from the stopped one.
 */
package com.symetec.crystalbound.challenge;

import static org.junit.jupiter.api.Assertions.*;

import com.symetec.crystalbound.CrystalGameRules;
import com.symetec.crystalbound.TestHost;
import com.symetec.crystalbound.item.CrystalItems;
import com.symetec.crystalbound.power.GravityPhysics;
import com.symetec.crystalbound.power.Power;
import com.symetec.crystalbound.power.PowerData;
import com.symetec.crystalbound.power.PowerService;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The Usurper vault's entrance and defense, and the Inversion Spire's evolution of Usurper into Gravity. */
class VaultAndSpireTest {
    private final MinecraftServer server = TestHost.server();
    private final ServerLevel level = server.overworld();

    @AfterEach void stop() { server.stopServer(); }

    private ServerPlayer join(String name, BlockPos anchor, int dx, int dz) {
        // Adding .5 puts the player at the centre of the block offset dx, dz from the anchor, at y
        // 64.
        return TestHost.join(server, name, anchor.getX() + dx + .5, 64, anchor.getZ() + dz + .5);
    }

    /**
     * Uses the block while holding the given number of crystals and returns the last message the
     * player received.
     */
    private String use(ServerPlayer player, BlockPos pos, int crystals) {
        TestHost.useWithCrystals(player, pos, crystals);
        return TestHost.told(player).getLast();
    }

    private void allowTrials(boolean allow) { server.getGameRules().getRule(CrystalGameRules.ALLOW_EXTREME_TRIALS).set(allow, server); }

    @Test
    void theEntranceLetsInOnlyWhileTrialsAreAllowedAndNoUsurperCrystalExists() {
        // The entrance sits 48 blocks north of the anchor, and its door one block east of the
        // entrance.
        BlockPos anchor = TestHost.place(level, "usurper", BlockPos.ZERO), entrance = anchor.offset(0, 0, -48), door = entrance.offset(1, 0, 0);
        // Ada stands two blocks north of the entrance, outside the vault.
        ServerPlayer ada = join("Ada", anchor, 0, -50);
        allowTrials(false);
        assertEquals("Extreme trials are disabled by this world's gamerule.", use(ada, entrance, 0));
        // While trials are disabled, the door stays bricked.
        assertTrue(level.getBlockState(door).is(Blocks.DEEPSLATE_BRICKS));
        allowTrials(true);
        assertEquals("Gather your team inside, then place one Extreme Unbound Crystal in the central defense podium.", use(ada, entrance, 0));
        // Both blocks of the doorway are cleared once entry is allowed.
        assertTrue(level.getBlockState(door).isAir() && level.getBlockState(door.above()).isAir());
        ChallengeData.Site site = ChallengeData.get(server).site(ChallengeKind.USURPER, anchor);
        assertEquals(5, site.layoutVersion);
        assertEquals(2, site.vaultVersion);
        // Once the Usurper crystal exists, the next access check shuts the vault.
        PowerService.equip(join("Bea", anchor, 100, 0), Power.USURPER);
        // Twenty ticks is one second, enough for the next access check to run.
        TestHost.ticks(server, 20);
        assertFalse(site.vaultAccess);
        assertTrue(level.getBlockState(door).is(Blocks.DEEPSLATE_BRICKS));
    }

    @Test
    void anOlderVaultIsBroughtToTheDefenseLayout() {
        BlockPos anchor = TestHost.place(level, "usurper", BlockPos.ZERO), podium = VaultArchitecture.startControl(anchor);
        // Removing the podium and entrance node mimics a vault built before the defense layout.
        level.setBlock(podium, Blocks.AIR.defaultBlockState(), 3);
        level.setBlock(anchor.offset(0, 0, -48), Blocks.AIR.defaultBlockState(), 3);
        ChallengeData.Site site = ChallengeData.get(server).site(ChallengeKind.USURPER, anchor);
        // One tick is enough for the site to rebuild both blocks and record version 2 with the
        // entrance at y 64.
        server.tickServer();
        assertEquals(2, site.vaultVersion);
        assertEquals(64, site.vaultEntranceY);
        assertTrue(level.getBlockState(podium).is(ChallengeBlocks.ANCHORS.get(ChallengeKind.USURPER)));
        assertTrue(level.getBlockState(anchor.offset(0, 0, -48)).is(ChallengeBlocks.NODES.get(ChallengeKind.USURPER)));
    }

    @Test
    void theDefenseRunsToTheGuardianWhoseDeathOpensTheVault() {
        BlockPos anchor = TestHost.place(level, "usurper", BlockPos.ZERO), door = anchor.offset(1, 0, -48);
        // Bea stands 2 west and 18 north of the anchor, inside the vault.
        ServerPlayer ada = join("Ada", anchor, 0, -50), bea = join("Bea", anchor, -2, -18);
        // Cy stands 49 north, beyond the wall, so he is left out of the participants.
        join("Cy", anchor, 3, -49); // against the north wall, outside it
        // Opens the entrance first, since the podium is inside.
        use(ada, anchor.offset(0, 0, -48), 0);
        // Moves Ada inside before she starts, so she is counted with Bea.
        ada.setPos(anchor.getX() + 2.5, 64, anchor.getZ() - 17.5);
        assertTrue(use(ada, VaultArchitecture.startControl(anchor), 1).startsWith("Usurper Vault begins."));
        ChallengeData.Site site = ChallengeData.get(server).site(ChallengeKind.USURPER, anchor);
        assertEquals(Set.of(ada.getUUID(), bea.getUUID()), site.participants);
        assertTrue(level.getBlockState(door).is(Blocks.DEEPSLATE_BRICKS), "entry is sealed");
        // After 60 seconds the gauge reads 30 seconds left and 2/3 progress, so the defense lasts
        // 90 seconds: 60 / 90 = 2/3.
        TestHost.ticks(server, 1_200);
        var gauge = TestHost.sent(ada, ChallengeNetwork.HudStatus.class).getLast().gauges().getFirst();
        assertEquals("Vault unlocks in 30s", gauge.label());
        assertEquals(2 / 3F, gauge.progress(), 1e-4);
        // Sixty seconds with a wave every 15 seconds is four waves of three, 12 mobs, as none are
        // killed.
        assertEquals(12, site.mobs.size(), "a wave of three every 15 seconds");
        assertTrue(level.getBlockState(door).is(Blocks.DEEPSLATE_BRICKS), "entry stays sealed");
        // 599 more ticks reach 89.95 seconds, still before the guardian; the next tick reaches 90
        // seconds and phase 4.
        TestHost.ticks(server, 599);
        assertNull(site.boss);
        TestHost.ticks(server, 1);
        assertEquals(4, site.vaultPhase);
        LivingEntity guardian = (LivingEntity) level.getEntity(site.boss);
        assertEquals("Defeat the vault guardian", ChallengeService.objective(site));
        // The guardian is shielded in any phase before its own.
        site.vaultPhase = 3;
        // A hurt call returns false when the hit is refused, as it is in phase 3.
        assertFalse(guardian.hurtServer(level, level.damageSources().magic(), 500));
        site.vaultPhase = 4;
        guardian.hurtServer(level, level.damageSources().magic(), 500);
        assertTrue(site.completed);
        assertTrue(site.mobs.isEmpty());
        assertEquals("Vault opened! ONE shared Usurper Crystal awaits inside the vault.", TestHost.told(bea).getLast());
        // Bea collects the shared reward from the position the site reports.
        TestHost.use(bea, VaultArchitecture.vaultReward(site));
        assertEquals(1, TestHost.count(bea, CrystalItems.CRYSTALS.get(Power.USURPER)));
        // The crystal now exists, but the doorway lets the winners out, and closes behind them.
        TestHost.ticks(server, 20);
        assertFalse(site.vaultAccess);
        // The doorway stays clear while the winners remain inside.
        assertTrue(level.getBlockState(door).isAir(), "winners inside are not shut in");
        // Both players step out to 49.5 north of the anchor, outside the door.
        ada.setPos(anchor.getX() + .5, 64, anchor.getZ() - 49.5);
        bea.setPos(anchor.getX() + .5, 64, anchor.getZ() - 49.5);
        TestHost.ticks(server, 20);
        // With nobody left inside, the door is bricked again.
        assertTrue(level.getBlockState(door).is(Blocks.DEEPSLATE_BRICKS));
    }

    @Test
    void onlyOneUsurperBearerMayEnterTheSpire() {
        BlockPos anchor = TestHost.place(level, "gravity", BlockPos.ZERO);
        ServerPlayer ada = join("Ada", anchor, 2, 0);
        // Bea stands beside the spire with no usurper crystal.
        join("Bea", anchor, -2, 0);
        PowerService.equip(ada, Power.USURPER);
        // The refusal keeps the spire inactive and leaves the single crystal in Ada's hand.
        assertEquals("Only one bearer of an available Usurper Crystal may enter the paid Inversion Spire.", use(ada, anchor, 1));
        assertFalse(ChallengeData.get(server).site(ChallengeKind.GRAVITY, anchor).active);
        assertEquals(1, ada.getMainHandItem().getCount());
    }

    @Test
    void theEighteenthPylonEvolvesUsurperIntoGravity() {
        BlockPos anchor = TestHost.place(level, "gravity", BlockPos.ZERO);
        ServerPlayer ada = join("Ada", anchor, 2, 0);
        PowerService.equip(ada, Power.USURPER);
        // Saves before the trial starts, so the evolution is later read from a save written
        // afterwards.
        level.getDataStorage().saveAndJoin(); // the host's autosave
        use(ada, anchor, 1);
        ChallengeData.Site site = ChallengeData.get(server).site(ChallengeKind.GRAVITY, anchor);
        assertTrue(site.active);
        TestHost.use(ada, GravityTrial.node(anchor, 1));
        // A second use of the same pylon in the same round does not add to the count.
        TestHost.use(ada, GravityTrial.node(anchor, 1));
        assertEquals(1, site.puzzle, "a lit pylon counts once a round");
        // Lighting a pylon leaves Ada's gravity inverted.
        assertEquals(Direction.UP, GravityPhysics.direction(ada));
        assertTrue(level.getBlockState(GravityTrial.node(anchor, 1)).getValue(ChallengeBlocks.LIT));
        // Three rounds of six pylons make 18 uses; round 0 skips pylon 1, already lit, and the
        // last use turns 17/18 into completion.
        for (int round = 0; round < 3; round++) for (int i = 0; i < 6; i++) if (round > 0 || i != 1) {
            if (round == 2 && i == 5) assertEquals("Invert gravity and activate the spire pylons (17/18)", ChallengeService.objective(site));
            TestHost.use(ada, GravityTrial.node(anchor, i));
        }
        assertTrue(site.spent());
        assertTrue(PowerService.state(ada).owns(Power.GRAVITY) && !PowerService.state(ada).owns(Power.USURPER));
        assertEquals("Usurper evolved into Gravity! The Vault has reopened.", TestHost.told(ada).getLast());
        // Completion sets gravity back down and the last pylon's lamp off.
        assertEquals(Direction.DOWN, GravityPhysics.direction(ada));
        assertFalse(level.getBlockState(GravityTrial.node(anchor, 5)).getValue(ChallengeBlocks.LIT));
        server.stopServer();
        // A server built from the stopped one reads gravity in Ada's first slot.
        assertEquals(Power.GRAVITY, PowerData.get(new MinecraftServer(server)).player(ada.getUUID()).owned(0), "the evolution is saved");
    }
}
