// Stand-in for the game's start under Fabric: loads the mods from their fabric.mod.json, starts one
// integrated server with a flat overworld and one client playing on it, as in single player, and
// runs the commands typed on standard input as the server console does (permission level 4,
// feedback to standard output).
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_2168;
import net.minecraft.class_310;
import net.minecraft.server.MinecraftServer;

public final class Main {
	private Main() {
	}

	public static void main(String[] args) throws IOException {
		FabricLoaderImpl.initialize();
		MinecraftServer server = new MinecraftServer();
		class_310 client = new class_310(server, server.addPlayer(new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes()), "Player")));
		FabricLoaderImpl.initializeClient();
		class_2168 console = server.method_3739(message -> System.out.println(message.getString()));
		System.out.println("Server started; type a command, or stop.");
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = input.readLine(); line != null && !line.trim().equals("stop"); line = input.readLine()) {
			if (line.isBlank()) continue;
			server.method_3734().method_44252(console, line.trim());
			server.tick();
			client.tick();
		}
	}
}
