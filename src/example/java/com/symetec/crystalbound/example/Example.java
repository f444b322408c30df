/*
 * Runs a scripted session on a server built in code. It first invokes every "main" entrypoint, so
 * the mod's registrations are done before anything is placed. It then places the Time structure at
 * the world origin and adds a player beside its anchor holding one extreme unbound crystal. Next
 * it fires the use-block event on the anchor the way a right-click would, and runs 200 server
 * ticks. Last, it prints the crystals left in the held stack and every message the player
 * received.
 */
package com.symetec.crystalbound.example;

import com.symetec.crystalbound.Crystalbound;
import com.symetec.crystalbound.challenge.ChallengeStructure;
import com.symetec.crystalbound.item.CrystalItems;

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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Does the host's part on the stand-in server: loads the mod, places the Time trial and lets one player start it. */
public final class Example {
    public static void main(String[] args) {
        FabricLoader.getInstance().invokeEntrypoints("main", ModInitializer.class, ModInitializer::onInitialize);
        MinecraftServer server = new MinecraftServer().start();
        ServerLevel overworld = server.overworld();
        // What the host's "/place structure crystalbound:time 0 64 0" does.
        var piece = (ChallengeStructure.Piece) PlaceCommand.placeStructure(overworld, Crystalbound.id("time"), BlockPos.ZERO).getPieces().getFirst();
        // The placed piece's origin is the block the player clicks below; its coordinates are
        // printed so the run can be checked.
        BlockPos anchor = piece.origin;
        System.out.println("Placed the Time trial; its anchor is at " + anchor.getX() + " " + anchor.getY() + " " + anchor.getZ());

        ServerPlayer player = server.getPlayerList().placeNewPlayer(new ServerPlayer(server, overworld, "Ada"));
        // Adding 2.5 on x and 0.5 on z stands the player on block-centre coordinates two blocks
        // east of the anchor, at the anchor's height.
        player.setPos(anchor.getX() + 2.5, anchor.getY(), anchor.getZ() + 0.5);
        player.getInventory().add(new ItemStack(CrystalItems.EXTREME_UNBOUND_CRYSTAL));
        // The host fires the use-block event when the player right-clicks the anchor.
        UseBlockCallback.EVENT.invoker().interact(player, overworld, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(anchor), Direction.UP, anchor, false));
        // At the standard 20 ticks per second, 200 ticks cover ten seconds of game time for the
        // trial to react.
        for (int tick = 0; tick < 200; tick++) server.tickServer();

        // Read after the ticks, so a crystal taken at the click or during the run shows here as a
        // lower count.
        System.out.println("Crystals left in hand: " + player.getMainHandItem().getCount());
        for (ServerPlayer.SentMessage message : player.messages) System.out.println("Ada was told: " + message.message().getString());
        server.stopServer();
    }

    private Example() {}
}
