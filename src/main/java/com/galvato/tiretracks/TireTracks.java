/*
 * Mod entry point. On construction it loads the track configuration, registers the track handler
 * and the command handler on the NeoForge event bus, and logs the loaded settings.
 */
package com.galvato.tiretracks;

import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(TireTracks.MODID)
public class TireTracks {
    public static final String MODID = "tiretracks";
    public static final Logger LOG = LoggerFactory.getLogger("TireTracks");

    public TireTracks() {
        // Loaded first, so the summary logged below shows the file's values.
        TrackConfig.load();
        NeoForge.EVENT_BUS.register(new TrackHandler());
        NeoForge.EVENT_BUS.register(new TrackCommands());
        LOG.info("[TireTracks] loaded. enabled=" + TrackConfig.enabled
                + " edgesOnly=" + TrackConfig.edgesOnly
                + " chance=" + TrackConfig.chance
                + " trackBlockEntries=" + TrackConfig.weighted.size());
    }
}
