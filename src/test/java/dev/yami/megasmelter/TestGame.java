package dev.yami.megasmelter;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** Loads the mods through the loader stand-in once per JVM and starts one integrated server. */
public final class TestGame {
    private static MinecraftServer server;
    private static class_310 client;
    private static int sites;

    private TestGame() {
    }

    public static synchronized MinecraftServer server() {
        if (server == null) {
            FabricLoaderImpl.initialize();
            server = new MinecraftServer();
        }
        return server;
    }

    /** The one client of this JVM, playing on the server, with the client entrypoints run. */
    public static synchronized class_310 client() {
        if (client == null) {
            client = new class_310(server(), player("Player", site()));
            FabricLoaderImpl.initializeClient();
        }
        return client;
    }

    /** A fresh surface position away from spawn and from the other tests' positions. */
    public static synchronized class_2338 site() {
        int n = sites++;
        return new class_2338(40 + n % 25 * 5, -60, 40 + n / 25 * 5);
    }

    /** A player who joined the server, standing next to the position. */
    public static class_3222 player(String name, class_2338 near) {
        class_3222 player = server().addPlayer(new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        player.method_5814(near.method_10263() + 0.5, near.method_10264(), near.method_10260() + 2.5);
        return player;
    }
}
