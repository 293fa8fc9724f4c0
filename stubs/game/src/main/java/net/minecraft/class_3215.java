// Stand-in for Minecraft's ServerChunkManager: hands out loaded chunks only.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_3215 {
	private final class_1937 world;

	public class_3215(class_1937 world) {
		this.world = world;
	}

	@Nullable
	public class_2818 method_21730(int chunkX, int chunkZ) {
		return world.loadedChunk(chunkX, chunkZ);
	}
}
