/*
 * Holds the rising liquid's running flag, dimension id, surface y and rate under the name
 * rising_liquid, writes them as NBT and reads them back. When nothing is saved yet it gives fresh
 * defaults.
 */
package com.talvelor.belowland.liquid;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Saved rising liquid state, kept on the overworld so
 * {@link RisingLiquid} can resume it after a reload
 */
public class RisingLiquidData extends SavedData {

    public static final String NAME = "rising_liquid";

    public boolean running = false;
    public String dimId = "";
    public double y = 0.0;
    public double rate = RisingLiquid.DEFAULT_RATE;

    public static RisingLiquidData get(ServerLevel overworld) {
        // load is used when saved data exists and the constructor otherwise, so a new world starts
        // stopped at y 0 with the default rate.
        return overworld.m_8895_().m_164861_(
                RisingLiquidData::load, RisingLiquidData::new, NAME);
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_("running", running);
        tag.m_128359_("dimId", dimId);
        tag.m_128347_("y", y);
        tag.m_128347_("rate", rate);
        return tag;
    }

    public static RisingLiquidData load(CompoundTag tag) {
        RisingLiquidData d = new RisingLiquidData();
        d.running = tag.m_128471_("running");
        d.dimId = tag.m_128461_("dimId");
        d.y = tag.m_128459_("y");
        // Rate falls back to DEFAULT_RATE when its key is missing, unlike y.
        d.rate = tag.m_128441_("rate") ? tag.m_128459_("rate") : RisingLiquid.DEFAULT_RATE;
        return d;
    }
}
