package com.symetec.crystalbound.challenge;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** The Constellation boss; it can be hurt only while exposed. */
public class AstralSovereignEntity extends Mob {
    private boolean exposed;

    public AstralSovereignEntity(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public boolean exposed() { return exposed; }
}
