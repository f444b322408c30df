package com.symetec.crystalbound;

import com.symetec.crystalbound.block.GambitBlocks;
import com.symetec.crystalbound.block.ShadowBlocks;
import com.symetec.crystalbound.challenge.AstralSovereignEntity;
import com.symetec.crystalbound.challenge.ChallengeService;
import com.symetec.crystalbound.challenge.TempoTrial;
import com.symetec.crystalbound.item.CrystalItems;
import com.symetec.crystalbound.network.PowerNetwork;
import com.symetec.crystalbound.power.PowerService;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Main entrypoint named in fabric.mod.json. */
public final class Crystalbound implements ModInitializer {
    public static final String MOD_ID = "crystalbound";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Every id of the mod shares the "crystalbound" namespace; id("time") gives crystalbound:time,
     * the structure the example places.
     */
    public static Identifier id(String path) { return Identifier.fromNamespaceAndPath(MOD_ID, path); }

    /**
     * Items must exist before CrystalDiscovery is first loaded, and every subsystem registers its
     * content before ChallengeService and TempoTrial hook the events that call into it.
     */
    @Override public void onInitialize() {
        // Fabric calls this once at load; the order below must keep the rule in the comment above.
        CrystalGameRules.register();
        GambitBlocks.register();
        ShadowBlocks.register();
        CrystalItems.register();
        PowerNetwork.register();
        PowerService.register();
        AstralSovereignEntity.register();
        ChallengeService.register();
        TempoTrial.register();
    }
}
