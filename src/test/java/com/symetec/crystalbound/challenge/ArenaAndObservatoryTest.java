/*
 * Places the Reflection Arena or the Constellation observatory in a fresh server for each test and
 * plays it through TestHost. Crystals start runs through the use-block event. Progress is read
 * from the site record, from the boss entity looked up by the site's boss id, from the lit state
 * of the star nodes and from HUD packets. The hud helper returns the first gauge label of the most
 * recent HUD status, so the tests tick the server before reading it.
 */
package com.symetec.crystalbound.challenge;

import static org.junit.jupiter.api.Assertions.*;

import com.symetec.crystalbound.TestHost;
import com.symetec.crystalbound.item.CrystalItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The Reflection Arena and the Constellation observatory, placed and played as the host does. */
class ArenaAndObservatoryTest {
    private final MinecraftServer server = TestHost.server();
    private final ServerLevel level = server.overworld();

    @AfterEach void stop() { server.stopServer(); }

    private String hud(ServerPlayer player) {
        return TestHost.sent(player, ChallengeNetwork.HudStatus.class).getLast().gauges().getFirst().label();
    }

    @Test
    void theArenaAdmitsOneContenderOnly() {
        BlockPos anchor = TestHost.place(level, "clone", BlockPos.ZERO);
        ServerPlayer ada = TestHost.join(server, "Ada", anchor.getX() + 2.5, 64, anchor.getZ() + 0.5);
        // Bea also stands inside the arena, so the start is refused with the one-contender message
        // and the crystal stays in Ada's hand.
        TestHost.join(server, "Bea", anchor.getX() - 2.5, 64, anchor.getZ() + 0.5);
        TestHost.useWithCrystals(ada, anchor, 1);
        ChallengeData.Site site = ChallengeData.get(server).site(ChallengeKind.CLONE, anchor);
        assertEquals("The Reflection Arena accepts one unmounted contender at a time. Return to your body first.", TestHost.told(ada).getLast());
        assertFalse(site.active);
        assertEquals(1, TestHost.count(ada, CrystalItems.EXTREME_UNBOUND_CRYSTAL), "the crystal is not taken");
    }

    @Test
    void theReflectionWearsTheContendersGearAndItsDeathWinsTheArena() {
        BlockPos anchor = TestHost.place(level, "clone", BlockPos.ZERO);
        ServerPlayer ada = TestHost.join(server, "Ada", anchor.getX() + 2.5, 64, anchor.getZ() + 0.5);
        // The helmet Ada wears before the start is copied onto her reflection.
        ada.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.DIAMOND_HELMET));
        ChallengeData.Site site = TestHost.begin(ChallengeKind.CLONE, ada, anchor);
        Mob reflection = (Mob) level.getEntity(site.boss);
        assertTrue(reflection.getItemBySlot(EquipmentSlot.HEAD).is(Items.DIAMOND_HELMET));
        assertTrue(reflection.entityTags().contains(site.mobTag()));
        // The arena keeps its reflection: one that strays is brought back.
        reflection.setPos(Vec3.atCenterOf(anchor.offset(40, 0, 0)));
        server.tickServer();
        assertTrue(CloneTrial.bounds(site).contains(reflection.position()));
        assertEquals("Reflection: 20 / 20", hud(ada));
        // 100 magic damage kills the 20-health reflection. That completes the site and clears its
        // boss id at once, without a further tick.
        reflection.hurtServer(level, level.damageSources().magic(), 100);
        assertTrue(site.completed);
        assertNull(site.boss);
    }

    private BlockPos shining(BlockPos anchor) {
        // Star nodes are indexes 4 to 9, six in all. The first whose LIT property is true is
        // returned; fail throws if none is lit.
        for (int i = 4; i < 10; i++) {
            BlockPos star = ConstellationObservatory.node(anchor, i);
            if (level.getBlockState(star).getValue(ChallengeBlocks.LIT)) return star;
        }
        return fail("no star shines");
    }

    @Test
    void theChartFindsThePlacedObservatory() {
        // The observatory is placed at (100, 64, 100) while Ada stands at the origin, and reading
        // a constellation chart still finds it.
        BlockPos anchor = TestHost.place(level, "constellation", new BlockPos(100, 64, 100));
        ServerPlayer ada = TestHost.join(server, "Ada", 0.5, 64, 0.5);
        ada.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ChronalChart.chartFor(ChallengeKind.CONSTELLATION)));
        ada.getMainHandItem().getItem().use(level, ada, InteractionHand.MAIN_HAND);
        assertTrue(TestHost.told(ada).getLast().endsWith("Recorded in your Codex."), TestHost.told(ada).getLast());
        // The canonical site is the one the chart recorded: its origin is the placed anchor and
        // its placement is no longer pending.
        ChallengeData.Site site = ChallengeRelics.canonical(server, ChallengeKind.CONSTELLATION, null);
        assertEquals(anchor, site.origin);
        assertFalse(site.constellationPlacementPending, "the observatory stands");
    }

    @Test
    void sixStarsBringTheSovereignWhoIsHurtOnlyWhileExposed() {
        BlockPos anchor = TestHost.place(level, "constellation", BlockPos.ZERO);
        ServerPlayer ada = TestHost.join(server, "Ada", anchor.getX() + 2.5, 64, anchor.getZ() + 0.5);
        ServerPlayer bea = TestHost.join(server, "Bea", anchor.getX() - 2.5, 64, anchor.getZ() + 0.5);
        ChallengeData.Site site = TestHost.begin(ChallengeKind.CONSTELLATION, ada, anchor);
        BlockPos right = shining(anchor);
        // Picks node 4, or node 5 when node 4 is the star shining returned, so wrong is never that
        // star.
        BlockPos wrong = right.equals(ConstellationObservatory.node(anchor, 4)) ? ConstellationObservatory.node(anchor, 5) : ConstellationObservatory.node(anchor, 4);
        TestHost.use(bea, wrong);
        assertEquals("That star is out of alignment. Use the shining star.", TestHost.told(bea).getLast());
        assertEquals(0, site.stage);
        // Ada and Bea take turns; each use of the shining star raises the stage by one, up to six.
        for (int star = 1; star <= 6; star++) {
            TestHost.use(star % 2 == 0 ? ada : bea, shining(anchor));
            assertEquals(star, site.stage);
            // One tick after the third star, the HUD shows the count.
            if (star == 3) { server.tickServer(); assertEquals("Stars earned: 3 / 6", hud(ada)); }
        }
        // The tick after the sixth star brings the sovereign, found through the site's boss id.
        server.tickServer();
        AstralSovereignEntity sovereign = (AstralSovereignEntity) level.getEntity(site.boss);
        assertFalse(sovereign.exposed());
        // While shielded, 500 magic damage is rejected and its health stays at 200.
        assertFalse(sovereign.hurtServer(level, level.damageSources().magic(), 500), "the shield holds");
        assertEquals(200, sovereign.getHealth());
        assertTrue(hud(ada).startsWith("Astral Sovereign - shielded"), hud(ada));
        // After 140 ticks it is exposed, and the same hit completes the site and unlights the star
        // nodes.
        TestHost.ticks(server, 140);
        assertTrue(sovereign.exposed());
        sovereign.hurtServer(level, level.damageSources().magic(), 500);
        assertTrue(site.completed);
        assertFalse(level.getBlockState(ConstellationObservatory.node(anchor, 4)).getValue(ChallengeBlocks.LIT));
    }
}
