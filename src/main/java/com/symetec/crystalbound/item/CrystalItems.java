/*
 * Registers the mod's crystal items as the class loads: two plain crystals, then one PowerCrystal
 * for each Power value, kept in an EnumMap keyed by power. Every registration goes through item,
 * which builds the registry key and sets it on the properties before the item is constructed from
 * them. Using a PowerCrystal on the server equips its power through PowerService and uses up one
 * crystal. Its inventory and destruction hooks report to ChallengeRelics, so a trial crystal stays
 * tied to its relic's lease.
 */
package com.symetec.crystalbound.item;

import com.symetec.crystalbound.Crystalbound;
import com.symetec.crystalbound.challenge.ChallengeRelics;
import com.symetec.crystalbound.challenge.ChallengeService;
import com.symetec.crystalbound.power.Power;
import com.symetec.crystalbound.power.PowerService;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

/** The crystals: the unaligned Unbound Crystal, the Extreme one that opens trials, and one crystal per power. */
public final class CrystalItems {
    public static final Item UNBOUND_CRYSTAL = item("unbound_crystal", Item::new, new Item.Properties());
    public static final Item EXTREME_UNBOUND_CRYSTAL = item("extreme_unbound_crystal", Item::new,
            new Item.Properties().rarity(Rarity.EPIC).fireResistant());
    public static final Map<Power, Item> CRYSTALS = new EnumMap<>(Power.class);

    static {
        // Runs after the two plain crystals are registered. Each power gets the path id plus
        // "_crystal", so TIDE registers tide_crystal, and each crystal stacks to one.
        for (Power power : Power.values())
            CRYSTALS.put(power, item(power.id() + "_crystal", properties -> new PowerCrystal(power, properties),
                    new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));
    }

    /** Loading the class registers every crystal. */
    public static void register() {}

    private static Item item(String path, Function<Item.Properties, Item> factory, Item.Properties properties) {
        // The key is set on the properties before the factory runs, because the item is built from
        // those properties.
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Crystalbound.id(path));
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(properties.setId(key)));
    }

    /** A crystal holding one power. */
    public static class PowerCrystal extends Item {
        public final Power power;

        public PowerCrystal(Power power, Item.Properties properties) {
            super(properties);
            this.power = power;
        }

        /** Equips the power into the first free slot and takes the crystal. */
        @Override public InteractionResult use(Level level, Player player, InteractionHand hand) {
            // On the client the use reports success without changing anything. Only the server
            // equips the power and takes the crystal.
            if (!(player instanceof ServerPlayer serverPlayer)) return InteractionResult.SUCCESS;
            // A negative slot means every slot is filled, so the crystal stays in the hand and the
            // use fails.
            if (PowerService.equip(serverPlayer, power) < 0) {
                ChallengeService.message(serverPlayer, "All three power slots are taken.");
                return InteractionResult.FAIL;
            }
            // The held stack shrinks by one only after a slot has actually been filled.
            player.getItemInHand(hand).shrink(1);
            return InteractionResult.CONSUME;
        }

        /** A trial crystal in an inventory expires with its relic's lease. */
        @Override public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slot) {
            // Checked on every inventory tick. Once ChallengeRelics reports this power's lease
            // expired, the whole stack is removed, not just one item.
            if (ChallengeRelics.expired(level.getServer(), power)) stack.shrink(stack.getCount());
        }

        /** A trial crystal destroyed as a dropped item ends its relic, so its trial reopens. */
        @Override public void onDestroyed(ItemEntity entity) {
            if (entity.level() instanceof ServerLevel level) ChallengeRelics.destroyed(level.getServer(), power);
        }
    }

    private CrystalItems() {}
}
