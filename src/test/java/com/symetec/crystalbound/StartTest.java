/*
 * Starts a server through TestHost, which runs the mod's main entrypoints only once per JVM, and
 * checks what start-up registered: the unbound crystal, one crystal item per power, an anchor
 * block and a crystal item for each challenge kind, the chart, and the extreme-trials gamerule
 * enabled by default. A player then joins and the server is ticked, so the packets sent at join
 * can be read back from the player's connection.
 */
package com.symetec.crystalbound;

import static org.junit.jupiter.api.Assertions.*;

import com.symetec.crystalbound.challenge.ChallengeBlocks;
import com.symetec.crystalbound.challenge.ChallengeKind;
import com.symetec.crystalbound.challenge.ChallengeNetwork;
import com.symetec.crystalbound.item.CrystalItems;
import com.symetec.crystalbound.power.Power;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void modStartsThroughItsEntrypointAndServesAJoinedPlayer() {
        MinecraftServer server = TestHost.server();
        assertSame(CrystalItems.EXTREME_UNBOUND_CRYSTAL, BuiltInRegistries.ITEM.getValue(Crystalbound.id("extreme_unbound_crystal")));
        // There must be one crystal item for each Power value.
        assertEquals(Power.values().length, CrystalItems.CRYSTALS.size());
        for (ChallengeKind kind : ChallengeKind.values()) {
            assertSame(ChallengeBlocks.ANCHORS.get(kind), BuiltInRegistries.BLOCK.getValue(Crystalbound.id(kind.id + "_anchor")));
            assertNotNull(BuiltInRegistries.ITEM.getValue(Crystalbound.id(kind.id + "_crystal")));
        }
        assertNotNull(BuiltInRegistries.ITEM.getValue(Crystalbound.id("chronal_chart")));
        assertTrue(CrystalGameRules.allowExtremeTrials(server.overworld()));

        ServerPlayer player = TestHost.join(server, "Ada", 0.5, 64, 0.5);
        TestHost.ticks(server, 40);
        // The join handlers sent the Codex snapshot, one hint per kind, and the inactive HUD.
        var snapshot = TestHost.sent(player, ChallengeNetwork.Snapshot.class);
        assertFalse(snapshot.isEmpty());
        assertEquals(ChallengeKind.values().length, snapshot.getFirst().hints().size());
        assertFalse(TestHost.sent(player, ChallengeNetwork.HudStatus.class).getLast().active());
        // A fresh server's tick counter starts at zero, so it equals the 40 ticks run here.
        assertEquals(40, server.getTickCount());
        server.stopServer();
    }
}
