package com.symetec.crystalbound;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.symetec.crystalbound.challenge.ChallengeData;
import com.symetec.crystalbound.challenge.ChallengeKind;

import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.commands.PlaceCommand;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Does the host's part for the tests: loads the mod once per JVM and drives the stand-in server. */
public final class TestHost {
    /**
     * Guarded by the synchronized load(), so every test class shares one set of registrations.
     */
    private static boolean loaded;

    /** Runs the mod's fabric.mod.json entrypoints once, as the loader does at start-up. */
    public static synchronized void load() {
        // Repeat calls from each test's server() do nothing.
        if (loaded) return;
        FabricLoader.getInstance().invokeEntrypoints("main", ModInitializer.class, ModInitializer::onInitialize);
        // Set only after the entrypoints return; if one throws, the next call tries again.
        loaded = true;
    }

    /**
     * A new server on every call, while the mod itself loads only once.
     */
    public static MinecraftServer server() {
        load();
        return new MinecraftServer().start();
    }

    public static ServerPlayer join(MinecraftServer server, String name, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(server, server.overworld(), name);
        // Placed before placeNewPlayer, so the join handlers already see the player at this spot.
        player.setPos(x, y, z);
        return server.getPlayerList().placeNewPlayer(player);
    }

    /** Places a kind's structure the way the host's /place structure command does; returns the anchor. */
    public static BlockPos place(ServerLevel level, String kind, BlockPos at) {
        var start = PlaceCommand.placeStructure(level, Crystalbound.id(kind), at);
        // The first piece must be a ChallengeStructure.Piece or this cast throws; its origin is
        // the anchor the tests use.
        return ((com.symetec.crystalbound.challenge.ChallengeStructure.Piece) start.getPieces().getFirst()).origin;
    }

    public static void ticks(MinecraftServer server, int count) { for (int i = 0; i < count; i++) server.tickServer(); }

    /** The player right-clicks the block: the host fires the use-block event. */
    public static InteractionResult use(ServerPlayer player, BlockPos pos) {
        // The hit aims at the block's centre on its top face, as a click from above.
        return UseBlockCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** The player holds that many Extreme Unbound Crystals and right-clicks the block. */
    public static InteractionResult useWithCrystals(ServerPlayer player, BlockPos pos, int crystals) {
        // Replaces whatever was in hand; a count of 0 makes an empty stack, which is how a refusal
        // for "no crystal" is tested.
        player.setItemInHand(InteractionHand.MAIN_HAND, new net.minecraft.world.item.ItemStack(
                com.symetec.crystalbound.item.CrystalItems.EXTREME_UNBOUND_CRYSTAL, crystals));
        return use(player, pos);
    }

    /** The player starts the kind's trial at the anchor with one crystal; the trial must be running. */
    public static ChallengeData.Site begin(ChallengeKind kind, ServerPlayer player, BlockPos anchor) {
        useWithCrystals(player, anchor, 1);
        ChallengeData.Site site = ChallengeData.get(player.level().getServer()).site(kind, anchor);
        // On failure the message lists everything the player was told, so a refusal shows why.
        assertTrue(site.active, () -> told(player).toString());
        return site;
    }

    /** Everything the player was told, as plain text or translation keys. */
    public static List<String> told(ServerPlayer player) {
        return player.messages.stream().map(message -> message.message().getString()).toList();
    }

    public static int count(ServerPlayer player, net.minecraft.world.item.Item item) {
        int count = 0;
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++)
            if (player.getInventory().getItem(slot).is(item)) count += player.getInventory().getItem(slot).getCount();
        return count;
    }

    public static <T> List<T> sent(ServerPlayer player, Class<T> type) {
        // Every packet sent on the connection, in send order, of that type; getLast is the newest.
        return player.connection.sent.stream().filter(type::isInstance).map(type::cast).toList();
    }

    private TestHost() {}
}
