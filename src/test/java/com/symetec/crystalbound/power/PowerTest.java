/*
 * Tests power state for one joined player, Ada. Periodic inventory scans discover powers and
 * ingredients, and each scan that finds something sends one state update. State reaches a
 * rejoining player and survives a restart. The gambit power turns an ore in sight into a gambled
 * ore, and its refusals leave the block untouched. A spent-ore marker read from a save is applied
 * once, and equipping is limited to three slots. Crystals are equipped by putting one in the
 * selected slot and calling the item's use.
 */
package com.symetec.crystalbound.power;

import static org.junit.jupiter.api.Assertions.*;

import com.symetec.crystalbound.Crystalbound;
import com.symetec.crystalbound.TestHost;
import com.symetec.crystalbound.block.GambitBlocks;
import com.symetec.crystalbound.challenge.ChallengeKind;
import com.symetec.crystalbound.challenge.EvolutionEntry;
import com.symetec.crystalbound.item.CrystalItems;
import com.symetec.crystalbound.network.PowerNetwork;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PowerTest {
    /**
     * Left non-final because the spent-ore test replaces both the server and the player.
     */
    private MinecraftServer server = TestHost.server();
    private ServerPlayer player = TestHost.join(server, "Ada", 0.5, 64, 0.5);

    @AfterEach void stop() { server.stopServer(); }

    /**
     * Counts the state updates sent to the player so far.
     */
    private int states() { return TestHost.sent(player, PowerNetwork.State.class).size(); }

    @Test
    void periodicScanDiscoversPowersAndIngredientsOnce() {
        PowerState state = PowerService.state(player);
        player.getInventory().add(new ItemStack(CrystalItems.CRYSTALS.get(Power.SUN)));
        player.getInventory().add(new ItemStack(Items.BLAZE_ROD));
        player.getInventory().add(new ItemStack(Items.IRON_SWORD));
        player.getInventory().add(new ItemStack(Items.BOW));
        // Twenty ticks let one periodic scan run.
        TestHost.ticks(server, 20);
        assertTrue(state.discovered(Power.SUN));
        assertTrue(state.ingredient(CrystalDiscovery.bit(Items.BLAZE_ROD)));
        assertFalse(state.ingredient(CrystalDiscovery.bit(Items.IRON_SWORD)), "a plain iron sword is never credited");
        // One update is sent on join and one for the scan's discoveries.
        assertEquals(2, states(), "one on join, one for the scan's discoveries");
        TestHost.ticks(server, 20);
        assertEquals(2, states(), "a scan that finds nothing new sends nothing");

        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        // The enchantment is built directly with a literal name; being enchanted is what lets the
        // sword count.
        sword.enchant(Holder.direct(new Enchantment(Component.literal("Sharpness"))), 1);
        player.getInventory().add(sword);
        TestHost.ticks(server, 20);
        assertTrue(state.ingredient(CrystalDiscovery.bit(Items.IRON_SWORD)));
        assertEquals(3, states());
        // A negative bit index is refused.
        assertFalse(state.discoverIngredient(-1));
        // Catalysts come from the explicit table, else from the recipe after its base crystal.
        assertTrue(CrystalDiscovery.isCatalystFor(Power.CLONE, Items.ECHO_SHARD));
        assertFalse(CrystalDiscovery.isCatalystFor(Power.CLONE, CrystalItems.UNBOUND_CRYSTAL));
        assertEquals(0, CrystalDiscovery.catalysts(Power.GRAVITY).length);
    }

    @Test
    void powerStatesReachARejoiningPlayerAndSurviveARestart() {
        equip(Power.GAMBIT);
        assertTrue(PowerService.state(player).discovered(Power.GAMBIT), "equipping discovers the power before any scan");
        player.getInventory().add(new ItemStack(Items.BLAZE_ROD));
        TestHost.ticks(server, 20);
        // Inverting gravity before leaving checks that the direction is sent again on rejoin.
        GravityPhysics.change(player, Direction.UP);
        server.getPlayerList().remove(player);
        ServerPlayer back = TestHost.join(server, "Ada", 0.5, 64, 0.5);
        // The ordinal of UP is sent as the direction.
        assertEquals(Direction.UP.ordinal(), TestHost.sent(back, PowerNetwork.Gravity.class).getLast().direction());
        PowerNetwork.State sent = TestHost.sent(back, PowerNetwork.State.class).getLast();
        assertEquals(Power.GAMBIT.id(), sent.slots().getFirst());
        assertTrue(sent.discovered().contains(Power.GAMBIT.id()));
        assertTrue(sent.ingredients().get(CrystalDiscovery.bit(Items.BLAZE_ROD)));
        server.stopServer();
        MinecraftServer restarted = new MinecraftServer(server);
        PowerState state = PowerData.get(restarted).player(player.getUUID());
        assertEquals(Power.GAMBIT, state.owned(0));
        assertTrue(state.ingredient(CrystalDiscovery.bit(Items.BLAZE_ROD)));
        restarted.stopServer();
    }

    /** The host calls the held item's use when the player right-clicks the air. */
    private void useHeld() { player.getMainHandItem().getItem().use(player.level(), player, InteractionHand.MAIN_HAND); }

    private void equip(Power power) {
        // Overwrites the selected slot, so any item held there is lost.
        player.getInventory().setItem(player.getInventory().getSelectedSlot(), new ItemStack(CrystalItems.CRYSTALS.get(power)));
        useHeld();
    }

    /** Puts the block three blocks south of the player at eye level, where the player looks. */
    private BlockPos ahead(Block block) {
        // At 0.5, 64, 0.5 the eye is near y 65.6; yaw 0 faces +z and pitch 0 is level, so the view
        // ray reaches this block.
        BlockPos pos = new BlockPos(0, 65, 3);
        server.overworld().setBlock(pos, block.defaultBlockState(), 3);
        player.setYRot(0);
        player.setXRot(0);
        return pos;
    }

    private String lastMessage() { return TestHost.told(player).getLast(); }

    @Test
    void equippedGambitTurnsTheOreAtSightIntoAGambledOreOfAnotherTier() {
        equip(Power.GAMBIT);
        assertEquals(Power.GAMBIT, PowerService.state(player).owned(0));
        assertTrue(player.getMainHandItem().isEmpty(), "equipping takes the crystal");

        BlockPos ore = ahead(Blocks.DEEPSLATE_IRON_ORE);
        // Sends the activate packet for slot 0 as if from the client; true means it was handled.
        assertTrue(ServerPlayNetworking.receive(player, new PowerNetwork.Activate(0)));
        Block result = server.overworld().getBlockState(ore).getBlock();
        assertTrue(GambitBlocks.isGambled(result));
        assertNotSame(GambitBlocks.gambled(Blocks.DEEPSLATE_IRON_ORE), result, "the ore moves at least one tier");
        // The result must be the gambled form of one of the deepslate ores or ancient debris.
        assertTrue(java.util.stream.Stream.of(Blocks.DEEPSLATE_COAL_ORE, Blocks.DEEPSLATE_COPPER_ORE, Blocks.DEEPSLATE_REDSTONE_ORE,
                Blocks.DEEPSLATE_GOLD_ORE, Blocks.DEEPSLATE_LAPIS_ORE, Blocks.DEEPSLATE_EMERALD_ORE, Blocks.DEEPSLATE_DIAMOND_ORE,
                Blocks.ANCIENT_DEBRIS).anyMatch(deepslate -> GambitBlocks.gambled(deepslate) == result), "a deepslate ore stays deepslate");
        assertEquals("message.crystalbound.gambit_result", lastMessage());
    }

    @Test
    void gambitRefusalsLeaveTheBlockAndSayWhy() {
        equip(Power.GAMBIT);
        // Looking straight up reaches no block, so the gamble misses.
        player.setXRot(-90);
        PowerService.activate(player, 0);
        assertEquals("message.crystalbound.gambit_miss", lastMessage());

        BlockPos stone = ahead(Blocks.DEEPSLATE_TILES);
        PowerService.activate(player, 0);
        assertEquals("message.crystalbound.gambit_not_ore", lastMessage());
        assertSame(Blocks.DEEPSLATE_TILES, server.overworld().getBlockState(stone).getBlock());

        Block gambled = GambitBlocks.gambled(Blocks.GOLD_ORE);
        // A block already gambled is refused as spent and left as it is.
        BlockPos spent = ahead(gambled);
        PowerService.activate(player, 0);
        assertEquals("message.crystalbound.gambit_spent", lastMessage());
        assertSame(gambled, server.overworld().getBlockState(spent).getBlock());

        // Inside a trial's structure the gamble is refused silently.
        int told = TestHost.told(player).size();
        // The time structure placed at the origin puts the ore ahead inside a trial's bounds.
        TestHost.place(server.overworld(), "time", new BlockPos(0, 64, 0));
        BlockPos guarded = ahead(Blocks.IRON_ORE);
        PowerService.activate(player, 0);
        assertSame(Blocks.IRON_ORE, server.overworld().getBlockState(guarded).getBlock());
        assertEquals(told, TestHost.told(player).size());
    }

    @Test
    void aRecordedSpentOreBecomesGambledWithoutARoll() {
        CompoundTag saved = new CompoundTag();
        // The marker names a dimension and the coordinates 0,65,3, the same block ahead uses.
        saved.putString("SpentOres", "minecraft:overworld@0,65,3");
        // The marker comes from an older save, read when the server starts.
        server.stopServer();
        // Storage is written while the server is stopped, so the new server reads the marker as it
        // starts.
        server.overworld().getDataStorage().saved().put(Crystalbound.id("powers"), saved);
        server = new MinecraftServer(server).start();
        player = TestHost.join(server, "Ada", 0.5, 64, 0.5);
        equip(Power.GAMBIT);
        BlockPos ore = ahead(Blocks.COAL_ORE);
        PowerService.activate(player, 0);
        assertSame(GambitBlocks.gambled(Blocks.COAL_ORE), server.overworld().getBlockState(ore).getBlock());
        assertEquals("message.crystalbound.gambit_spent", lastMessage());
        // Applying the marker removes it.
        assertFalse(PowerData.get(server).isSpentOre(server.overworld(), ore), "the marker is used once");
    }

    @Test
    void equippingATrialCrystalRecordsItsBearerOnTheLease() {
        equip(Power.USURPER);
        // Equipping usurper makes the gravity spire's source ready.
        assertTrue(EvolutionEntry.sourceReady(player, ChallengeKind.GRAVITY));
        // Two harvest equips fill the remaining two slots after usurper.
        for (int i = 0; i < 2; i++) equip(Power.HARVEST);
        player.getInventory().setItem(player.getInventory().getSelectedSlot(), new ItemStack(CrystalItems.CRYSTALS.get(Power.SUN)));
        useHeld();
        assertEquals("All three power slots are taken.", lastMessage());
        // The refused sun crystal stays in the hand.
        assertEquals(1, player.getMainHandItem().getCount(), "a refused crystal is kept");
    }
}
