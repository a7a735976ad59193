// Stand-in for the host (NeoForge's loader), which no registry serves: only what TireTracks and the example call.
package net.neoforged.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    /** config/ under the game directory, which is the working directory, as on a dedicated server. */
    CONFIGDIR;

    public Path get() {
        return Paths.get("config").toAbsolutePath();
    }
}
