// Stand-in for the host (NeoForge's loader), which no registry serves: only what TireTracks and the example call.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    /** The game's event bus: a real one from NeoForge's bus library. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();

    private NeoForge() {
    }
}
