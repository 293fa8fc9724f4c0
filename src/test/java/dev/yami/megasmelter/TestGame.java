package dev.yami.megasmelter;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.server.MinecraftServer;

/** Loads the mods through the loader stand-in once per JVM and starts one integrated server. */
public final class TestGame {
    private static MinecraftServer server;

    private TestGame() {
    }

    public static synchronized MinecraftServer server() {
        if (server == null) {
            FabricLoaderImpl.initialize();
            server = new MinecraftServer();
        }
        return server;
    }
}
