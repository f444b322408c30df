/*
 * Exercises the admission rules of a Time trial placed at the origin. Each test builds a fresh
 * server, places the structure, joins Ada two blocks east of the anchor, and stops the server
 * afterwards. Starts go through the use-block event with a stack of unbound crystals in hand.
 * Results are read from the last chat line, the site record in ChallengeData, inventories and sent
 * packets. Time-based rules are driven by server ticks or by writing the site's readyAt field
 * directly.
 */
package com.symetec.crystalbound.challenge;

import static org.junit.jupiter.api.Assertions.*;

import com.symetec.crystalbound.CrystalGameRules;
import com.symetec.crystalbound.TestHost;
import com.symetec.crystalbound.item.CrystalItems;
import com.symetec.crystalbound.power.Power;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AdmissionTest {
    private final MinecraftServer server = TestHost.server();
    private final ServerLevel level = server.overworld();
    /**
     * place returns the anchor of the placed structure, which may differ from BlockPos.ZERO, so
     * every position in this class is offset from it.
     */
    private final BlockPos anchor = TestHost.place(level, "time", BlockPos.ZERO);
    private final ServerPlayer ada = TestHost.join(server, "Ada", anchor.getX() + 2.5, 64, anchor.getZ() + 0.5);

    @AfterEach void stop() { server.stopServer(); }

    /**
     * Fetched on every call, so each assertion sees the record's current fields after ticks and
     * uses.
     */
    private ChallengeData.Site site() { return ChallengeData.get(server).site(ChallengeKind.TIME, anchor); }

    private String start(ServerPlayer player, int crystals) { return start(player, crystals, anchor); }

    /**
     * Sets the held stack to the given count before using the block, so a count of 0 leaves an
     * empty hand. Returns the last chat line, or "" when the player has been told nothing.
     */
    private String start(ServerPlayer player, int crystals, BlockPos at) {
        TestHost.useWithCrystals(player, at, crystals);
        return TestHost.told(player).isEmpty() ? "" : TestHost.told(player).getLast();
    }

    @Test
    void theAnchorAdmitsEveryoneInsideForOneCrystalAndShowsIt() {
        // Bea stands 3.5 blocks west of the anchor, inside the site. Cy is 200 blocks east,
        // outside it. So only Ada and Bea become participants.
        ServerPlayer bea = TestHost.join(server, "Bea", anchor.getX() - 3.5, 64, anchor.getZ() + 0.5);
        TestHost.join(server, "Cy", anchor.getX() + 200.5, 64, anchor.getZ());
        assertTrue(start(ada, 3).startsWith("Chronal Clock begins."));
        // Holding 3 crystals leaves 2, because one crystal pays for the whole group whatever the
        // stack size.
        assertEquals(2, ada.getMainHandItem().getCount());
        assertEquals(java.util.Set.of(ada.getUUID(), bea.getUUID()), site().participants);
        // The paid crystal is shown as an item display within two blocks of the anchor.
        var shown = level.getEntitiesOfClass(Display.ItemDisplay.class, new AABB(anchor).inflate(2));
        assertTrue(shown.getFirst().getItemStack().is(CrystalItems.EXTREME_UNBOUND_CRYSTAL));
        // An outsider cannot use the running trial's controls.
        ServerPlayer dan = TestHost.join(server, "Dan", anchor.getX() + 100.5, 64, anchor.getZ());
        TestHost.use(dan, anchor);
        assertTrue(TestHost.told(dan).getLast().startsWith("This trial is underway."));
        // The lock areas reach Dan on the next tick, as a single area equal to the site's bounds.
        TestHost.ticks(server, 1);
        assertEquals(java.util.List.of(ChallengeService.bounds(site())), TestHost.sent(dan, ChallengeNetwork.Locks.class).getLast().areas());
    }

    @Test
    void eachRefusalExplainsItselfAndTakesNothing() {
        // Each refusal is triggered in turn and its cause undone before the next, so every message
        // reflects one failed check. The empty hand is checked first.
        assertEquals("Place one Extreme Unbound Crystal in the central podium. Failure destroys it.", start(ada, 0));
        server.setDifficulty(Difficulty.PEACEFUL, true);
        assertEquals("Trials require Easy, Normal, or Hard difficulty.", start(ada, 1));
        server.setDifficulty(Difficulty.NORMAL, true);
        server.getGameRules().getRule(CrystalGameRules.ALLOW_EXTREME_TRIALS).set(false, server);
        assertEquals("Extreme trials are disabled by this world's gamerule.", start(ada, 1));
        server.getGameRules().getRule(CrystalGameRules.ALLOW_EXTREME_TRIALS).set(true, server);
        // 1 300 ticks is 65 seconds at 20 ticks per second, yet the expected text says 2 minutes,
        // so the remaining time is shown rounded up to whole minutes.
        site().readyAt = level.getGameTime() + 1_300;
        assertEquals("The site recovers in 2 minutes.", start(ada, 1));
        site().readyAt = 0;
        // Another Time trial is not the world's original one; an older trial overlapping this one blocks it.
        BlockPos copy = TestHost.place(level, "time", new BlockPos(500, 64, 500));
        ServerPlayer bea = TestHost.join(server, "Bea", copy.getX() + 2.5, 64, copy.getZ() + 0.5);
        assertEquals("Only the world's original trial of this type can award its crystal.", start(bea, 1, copy));
        // Registering a Worldroot site 40 blocks east of the anchor creates a record the test
        // expects to overlap the Time site, so Ada's own start is now refused too.
        ChallengeData.get(server).site(ChallengeKind.WORLDROOT, anchor.offset(40, 0, 0));
        assertEquals("These older trials overlap. Their locations are preserved; an administrator must repair the shared room.", start(ada, 1));
        // Both players still hold their single crystal and the site never went active, so no
        // refusal consumed anything.
        assertEquals(1, ada.getMainHandItem().getCount());
        assertEquals(1, bea.getMainHandItem().getCount());
        assertFalse(site().active);
    }

    @Test
    void aRunWithNobodyInsideFailsAndConsumesItsCrystal() {
        start(ada, 1);
        // Bea joins after the start, 1.5 blocks from the anchor, and is not added to the
        // participants.
        ServerPlayer bea = TestHost.join(server, "Bea", anchor.getX() + 1.5, 64, anchor.getZ() + 1.5);
        TestHost.ticks(server, 1);
        assertFalse(site().participants.contains(bea.getUUID()));
        assertFalse(ChallengeService.bounds(site()).contains(bea.position()), "an outsider is put out of the sealed site");
        // Teleporting 300 blocks away is undone on the next tick, which pulls Ada back inside the
        // bounds.
        ada.teleportTo(anchor.getX() + 300, 64, anchor.getZ());
        TestHost.ticks(server, 1);
        assertTrue(ChallengeService.bounds(site()).contains(ada.position()), "a participant is chained to the site");
        server.getPlayerList().remove(ada);
        // After Ada leaves the server, 198 ticks keep the run alive and the next tick ends it.
        // With the earlier tick spent outside, that is 200 ticks with no participant inside.
        TestHost.ticks(server, 198);
        assertTrue(site().active, "the tick spent outside already counted");
        TestHost.ticks(server, 1);
        assertFalse(site().active);
        assertFalse(site().admissionCrystal, "the attempt is consumed");
        // A failed run sets readyAt 200 ticks past the current game time, so the site recovers
        // after 10 seconds.
        assertEquals(level.getGameTime() + 200, site().readyAt);
        // A run also fails when the difficulty turns Peaceful.
        site().readyAt = 0;
        // Clearing the cooldown and moving Bea inside lets her start a second run with her own
        // crystal.
        bea.teleportTo(anchor.getX() + 1.5, 64, anchor.getZ() + 1.5);
        assertTrue(start(bea, 1).startsWith("Chronal Clock begins."));
        // Switching to Peaceful mid-run ends the run on the next tick with its own message.
        server.setDifficulty(Difficulty.PEACEFUL, true);
        TestHost.ticks(server, 1);
        assertFalse(site().active);
        assertEquals("The trial ended because the difficulty changed to Peaceful.", TestHost.told(bea).getLast());
    }

    @Test
    void theSharedCrystalGoesToTheGroupOnceAndTheTrialReopensWhenItIsDestroyed() {
        start(ada, 1);
        ServerPlayer bea = TestHost.join(server, "Bea", anchor.getX() - 3.5, 64, anchor.getZ() + 0.5);
        // complete is called directly instead of playing the trial, leaving one unclaimed crystal
        // pending for the group.
        ChallengeService.complete(level, site());
        assertEquals(1, site().pending);
        // Bea joined after the start, so she is not in the group and cannot claim.
        TestHost.use(bea, anchor);
        assertEquals("This reward belongs to the group that completed the trial.", TestHost.told(bea).getLast());
        TestHost.use(ada, anchor);
        assertEquals("One time crystal claimed. This trial's shared reward is now empty.", TestHost.told(ada).getLast());
        ItemStack crystal = new ItemStack(CrystalItems.CRYSTALS.get(Power.TIME));
        assertEquals(1, TestHost.count(ada, crystal.getItem()));
        assertTrue(site().spent());
        // Once the crystal is claimed, the site is spent and refuses new starts while that crystal
        // exists.
        assertTrue(start(ada, 1).startsWith("This crystal already exists."));
        // Dropped into fire, the crystal is destroyed and the trial reopens.
        ItemEntity dropped = new ItemEntity(level, anchor.getX(), 70, anchor.getZ(), crystal);
        level.addFreshEntity(dropped);
        dropped.hurtServer(level, level.damageSources().inFire(), 10);
        TestHost.ticks(server, 1);
        assertFalse(site().spent());
        assertTrue(start(ada, 1).startsWith("Chronal Clock begins."));
    }

    @Test
    void trialStructuresCannotBeBrokenOrBuiltOn() {
        // One block below the anchor and three blocks out lies the structure's floor.
        BlockPos floor = anchor.offset(3, -1, 3);
        // The break hook returns false for a structure block and true at a position outside it, so
        // only the structure is protected.
        assertFalse(PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, ada, floor, level.getBlockState(floor), null));
        ada.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BONE_MEAL));
        // Even with bone meal in hand, using a structure block fails.
        assertEquals(InteractionResult.FAIL, TestHost.use(ada, floor));
        assertEquals(InteractionResult.FAIL, AttackBlockCallback.EVENT.invoker().interact(ada, level, InteractionHand.MAIN_HAND, anchor, Direction.UP));
        BlockPos outside = new BlockPos(200, 63, 200);
        assertTrue(PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, ada, outside, level.getBlockState(outside), null));
    }

    @Test
    void sitesDiscoveriesAndLeasesSurviveARestart() {
        start(ada, 1);
        ChallengeService.complete(level, site());
        TestHost.use(ada, anchor);
        server.stopServer();
        // The new server is built from the stopped one, so it reads the saved data rather than
        // starting empty.
        MinecraftServer restarted = new MinecraftServer(server);
        ChallengeData data = ChallengeData.get(restarted);
        ChallengeData.Site saved = data.sites.get(site().key());
        // The saved site keeps the completion, the claim and the participant list, and Ada's
        // discovery still points at its key.
        assertTrue(saved.completed && saved.spent() && saved.participants.contains(ada.getUUID()));
        assertEquals(saved.key(), data.discoveries.get(ada.getUUID()).get(ChallengeKind.TIME));
        // The claimed crystal is still held, so no crystal of the kind is available after the
        // restart.
        assertFalse(ChallengeRelics.available(restarted, ChallengeKind.TIME));
        restarted.stopServer();
    }

    @Test
    void anExpiredLeaseTakesTheHeldCrystalAndReopensTheTrial() {
        start(ada, 1);
        ChallengeService.complete(level, site());
        TestHost.use(ada, anchor);
        // Twenty ticks with the lease in force leave the crystal in Ada's inventory.
        TestHost.ticks(server, 20);
        assertEquals(1, TestHost.count(ada, CrystalItems.CRYSTALS.get(Power.TIME)), "a live lease keeps its crystal");
        // Replacing the live lease with one that has no holder and a time of 1 makes it expired on
        // the next tick.
        ChallengeRelics.Data.get(server).live.put(ChallengeKind.TIME, new ChallengeRelics.Lease(null, 1L));
        server.tickServer();
        // That tick takes the crystal from Ada and lifts the site's spent state.
        assertEquals(0, TestHost.count(ada, CrystalItems.CRYSTALS.get(Power.TIME)));
        assertFalse(site().spent());
    }
}
