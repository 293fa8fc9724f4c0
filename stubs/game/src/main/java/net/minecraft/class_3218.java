// Stand-in for Minecraft's ServerWorld: the overworld of the integrated server.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
	private static final int LOADED_CHUNK_RADIUS = 10;
	private final MinecraftServer server;
	private final class_3215 chunkManager = new class_3215(this);

	public class_3218(MinecraftServer server) {
		super(false, field_25179, LOADED_CHUNK_RADIUS);
		this.server = server;
	}

	public MinecraftServer method_8503() {
		return server;
	}

	public class_3215 method_14178() {
		return chunkManager;
	}

	/** One game tick: time advances and block entities tick. */
	public void method_18765() {
		time++;
		tickBlockEntities();
	}
}
