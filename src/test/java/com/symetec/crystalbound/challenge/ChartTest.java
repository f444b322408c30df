/*
 * Covers the chronal charts: their tooltip lines, how often they appear in ancient city chests,
 * what reading one does, and how the Codex snapshot and HUD packets follow. read puts a chart of
 * the kind in Ada's hand, uses it and returns her last chat line. visit awards the kind's enter
 * advancement, which marks the trial as visited. Ada starts at (300.5, 64, 300.5), away from the
 * structures placed near the origin.
 */
package com.symetec.crystalbound.challenge;

import static org.junit.jupiter.api.Assertions.*;

import com.symetec.crystalbound.Crystalbound;
import com.symetec.crystalbound.TestHost;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ChartTest {
    private final MinecraftServer server = TestHost.server();
    private final ServerPlayer player = TestHost.join(server, "Ada", 300.5, 64, 300.5);

    @AfterEach void stop() { server.stopServer(); }

    private String read(ChallengeKind kind) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ChronalChart.chartFor(kind)));
        player.getMainHandItem().getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
        return TestHost.told(player).getLast();
    }

    private void visit(ChallengeKind kind) {
        player.getAdvancements().award(server.getAdvancements().get(Crystalbound.id("challenges/enter_" + kind.id)), "entered");
    }

    @Test
    void chartsCarryTheirHintsAndFillOneChestPoolEach() {
        List<Component> lines = new ArrayList<>();
        ItemStack shadow = new ItemStack(ChronalChart.chartFor(ChallengeKind.SHADOW));
        // Tooltip lines come back as their translation keys: a shared hint, then one specific to
        // the shadow chart.
        shadow.getItem().appendHoverText(shadow, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT, lines::add, TooltipFlag.NORMAL);
        assertEquals(List.of("item.crystalbound.trial_chart.hint", "item.crystalbound.shadow_chart.rift_hint"),
                lines.stream().map(Component::getString).toList());
        // A fixed seed keeps the roll count the same on every run.
        RandomSource random = RandomSource.create(7);
        var ancientCity = LootTableEvents.load(BuiltInLootTables.ANCIENT_CITY);
        int charts = 0;
        // With about one ancient city chest in twenty holding a chart, 4 000 rolls give about 200,
        // and the bounds 120 and 280 leave room for chance.
        for (int roll = 0; roll < 4_000; roll++) for (ItemStack stack : ancientCity.getRandomItems(random))
            if (stack.is(ChronalChart.chartFor(ChallengeKind.TIME))) charts++;
        assertTrue(charts > 120 && charts < 280, "about one chest in twenty: " + charts);
        // A desert pyramid roll must hold no Time chart.
        assertTrue(LootTableEvents.load(BuiltInLootTables.DESERT_PYRAMID).getRandomItems(random).stream()
                .noneMatch(stack -> stack.is(ChronalChart.chartFor(ChallengeKind.TIME))));
    }

    @Test
    void aChartFindsItsTrialAndRecordsItInTheCodex() {
        // With the Time structure at (40, 64, 40), the chart reports a search square from X 0, Z 0
        // to X 999, Z 999 that contains it.
        BlockPos anchor = TestHost.place(server.overworld(), "time", new BlockPos(40, 64, 40));
        String lead = read(ChallengeKind.TIME);
        assertTrue(lead.startsWith("Chronal Clock: search between (X 0, Z 0) and (X 999, Z 999)"), lead);
        assertTrue(lead.endsWith("Recorded in your Codex."));
        // The Codex entry is the site key stored under Ada's id for the kind. It leads to the same
        // site ChallengeRelics returns as canonical.
        ChallengeData.Site site = ChallengeData.get(server).sites.get(ChallengeData.get(server).discoveries.get(player.getUUID()).get(ChallengeKind.TIME));
        assertEquals(anchor, site.origin);
        assertSame(site, ChallengeRelics.canonical(server, ChallengeKind.TIME, null));

        // Once the enter advancement is awarded, the chart gives the anchor's exact coordinates
        // instead of a search area.
        visit(ChallengeKind.TIME);
        assertTrue(read(ChallengeKind.TIME).startsWith("Chronal Clock: visited — X " + anchor.getX() + ", Y 64, Z " + anchor.getZ()));
        // New searches are 30 seconds apart, and a search can find nothing.
        assertEquals("Please wait a moment before reading a new chart.", read(ChallengeKind.CATACLYSM));
        TestHost.ticks(server, 600);
        assertEquals("This chart could not find its trial. Keep it and try again later.", read(ChallengeKind.CATACLYSM));
    }

    /**
     * Hints are indexed by kind ordinal.
     */
    private List<String> lastSnapshot() { return TestHost.sent(player, ChallengeNetwork.Snapshot.class).getLast().hints(); }

    @Test
    void theCodexIsResentOnRequestAndWhenAVisitChanges() {
        BlockPos anchor = TestHost.place(server.overworld(), "time", new BlockPos(40, 64, 40));
        read(ChallengeKind.TIME);
        // Counts the snapshots sent so far, so the request below can be shown to add exactly one.
        int sent = TestHost.sent(player, ChallengeNetwork.Snapshot.class).size();
        assertTrue(lastSnapshot().get(ChallengeKind.TIME.ordinal()).startsWith("Chronal Clock: search between"));
        assertTrue(lastSnapshot().get(ChallengeKind.SHADOW.ordinal()).startsWith("No map needed."));
        // receive returns true for the Request packet, which sends a fresh snapshot.
        assertTrue(ServerPlayNetworking.receive(player, new ChallengeNetwork.Request(0)));
        assertEquals(sent + 1, TestHost.sent(player, ChallengeNetwork.Snapshot.class).size());
        // After a visit, 20 ticks are enough for a snapshot with the anchor coordinates to go out
        // without any request.
        visit(ChallengeKind.TIME);
        TestHost.ticks(server, 20);
        assertTrue(lastSnapshot().get(ChallengeKind.TIME.ordinal()).startsWith("Chronal Clock: visited — X " + anchor.getX()));
    }

    @Test
    void theHudShowsTheRunningTrialToItsParticipantsOnly() {
        BlockPos anchor = TestHost.place(server.overworld(), "time", new BlockPos(0, 64, 0));
        player.teleportTo(anchor.getX() + 2.5, 64, anchor.getZ() + 0.5);
        TestHost.useWithCrystals(player, anchor, 1);
        // Ada started the run alone; Bea joins afterwards next to the anchor and is not a
        // participant.
        ServerPlayer late = TestHost.join(server, "Bea", anchor.getX() - 2.5, 64, anchor.getZ() + 0.5);
        TestHost.ticks(server, 20);
        // After 20 ticks Ada's latest HUD is active, with the Clock title and zero of four seals,
        // while Bea's latest HUD is inactive.
        ChallengeNetwork.HudStatus hud = TestHost.sent(player, ChallengeNetwork.HudStatus.class).getLast();
        assertTrue(hud.active());
        assertEquals("Chronal Clock", hud.title());
        assertEquals("Clock seals: 0 / 4", hud.gauges().getFirst().label());
        assertFalse(TestHost.sent(late, ChallengeNetwork.HudStatus.class).getLast().active());
    }
}
