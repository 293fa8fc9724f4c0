// Stand-in for Minecraft's World: a flat world whose chunks around spawn are loaded; keeps block
// states, block entities, spawned entities and added particles.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public abstract class class_1937 {
	public static final class_5321<class_1937> field_25179 = class_5321.of(new class_2960("dimension"), new class_2960("overworld"));
	private static final int BOTTOM_Y = -64, HEIGHT = 384;
	public final boolean field_9236;
	private final class_5321<class_1937> key;
	private final Map<Long, class_2818> chunks;
	private final class_2338 spawn = new class_2338(0, -60, 0);
	private final class_1863 recipes = new class_1863();
	private final class_5455 registries = new class_5455();
	private final List<class_1297> entities = new ArrayList<>();
	private final List<Particle> particles = new ArrayList<>();
	protected long time;

	/** A world with the chunks within the radius of spawn loaded. */
	protected class_1937(boolean isClient, class_5321<class_1937> key, int loadedChunkRadius) {
		this(isClient, key, new HashMap<>());
		for (int x = -loadedChunkRadius; x <= loadedChunkRadius; x++) {
			for (int z = -loadedChunkRadius; z <= loadedChunkRadius; z++) chunks.put(chunkKey(x, z), new class_2818());
		}
	}

	/** A world over the given chunks, as the client's view of the server's world. */
	protected class_1937(boolean isClient, class_5321<class_1937> key, Map<Long, class_2818> chunks) {
		this.field_9236 = isClient;
		this.key = key;
		this.chunks = chunks;
	}

	protected Map<Long, class_2818> chunks() {
		return chunks;
	}

	private static long chunkKey(int x, int z) {
		return (long) x << 32 | z & 0xFFFFFFFFL;
	}

	@Nullable
	class_2818 loadedChunk(int chunkX, int chunkZ) {
		return chunks.get(chunkKey(chunkX, chunkZ));
	}

	@Nullable
	private class_2818 chunkAt(class_2338 pos) {
		return loadedChunk(Math.floorDiv(pos.method_10263(), 16), Math.floorDiv(pos.method_10260(), 16));
	}

	public int method_31607() {
		return BOTTOM_Y;
	}

	public int method_31600() {
		return BOTTOM_Y + HEIGHT;
	}

	/**
	 * Gives plain air above or below the height limit, and in an unloaded chunk; Minecraft gives
	 * void air out of height.
	 */
	public class_2680 method_8320(class_2338 pos) {
		class_2818 chunk = chunkAt(pos);
		if (chunk == null || pos.method_10264() < BOTTOM_Y || pos.method_10264() >= method_31600()) {
			return class_2246.field_10124.method_9564();
		}
		return chunk.method_8320(pos);
	}

	public boolean method_22347(class_2338 pos) {
		return method_8320(pos).method_26215();
	}

	/**
	 * Sets the state, calls the old block's onStateReplaced, and keeps, makes or drops the block
	 * entity: kept when only the state changes, dropped when the block changes.
	 */
	public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
		// The flags argument is ignored in this stub; Minecraft uses it to choose neighbor updates
		// and client syncing.
		class_2818 chunk = chunkAt(pos);
		if (chunk == null || pos.method_10264() < BOTTOM_Y || pos.method_10264() >= method_31600()) return false;
		class_2680 old = chunk.method_8320(pos);
		if (old == state) return false;
		chunk.setState(pos, state);
		if (!field_9236) old.method_26204().method_9536(old, this, pos, state, false);
		if (!old.method_27852(state.method_26204())) method_8544(pos);
		if (state.method_26204() instanceof class_2237 provider) {
			class_2586 existing = chunk.method_12214().get(pos);
			if (existing != null) {
				existing.method_31664(state);
			} else {
				class_2586 created = provider.method_10123(pos.method_10062(), state);
				if (created != null) method_8438(created);
			}
		}
		return true;
	}

	public void method_8438(class_2586 blockEntity) {
		class_2818 chunk = chunkAt(blockEntity.method_11016());
		if (chunk == null) return;
		blockEntity.method_31662(this);
		blockEntity.method_10996();
		chunk.method_12214().put(blockEntity.method_11016(), blockEntity);
	}

	public void method_8544(class_2338 pos) {
		class_2818 chunk = chunkAt(pos);
		class_2586 removed = chunk == null ? null : chunk.method_12214().remove(pos);
		if (removed != null) removed.method_11012();
	}

	@Nullable
	public class_2586 method_8321(class_2338 pos) {
		class_2818 chunk = chunkAt(pos);
		return chunk == null ? null : chunk.method_12214().get(pos);
	}

	/** The first free block above the column's ground. */
	public class_2338 method_8598(class_2902.class_2903 type, class_2338 pos) {
		// The heightmap type is ignored here, and any non-air block counts as ground; Minecraft
		// decides what counts from the heightmap type.
		for (int y = method_31600() - 1; y >= BOTTOM_Y; y--) {
			class_2338 at = new class_2338(pos.method_10263(), y, pos.method_10260());
			if (!method_22347(at)) return at.method_10084();
		}
		return new class_2338(pos.method_10263(), BOTTOM_Y, pos.method_10260());
	}

	public class_2338 method_43126() {
		return spawn;
	}

	public void method_8455(class_2338 pos, class_2248 block) {
	}

	public boolean method_8505(class_1657 player, class_2338 pos) {
		return Math.abs(pos.method_10263()) < 29_999_984 && Math.abs(pos.method_10260()) < 29_999_984;
	}

	public class_1863 method_8433() {
		return recipes;
	}

	public class_5455 method_30349() {
		return registries;
	}

	public class_5321<class_1937> method_27983() {
		return key;
	}

	public long method_8510() {
		return time;
	}

	public boolean method_8649(class_1297 entity) {
		// Always accepts, even an entity whose uuid is already present, unlike Minecraft's server
		// world, which refuses a duplicate uuid.
		entities.add(entity);
		return true;
	}

	/** The entities spawned so far that are not removed. */
	public List<class_1297> entities() {
		entities.removeIf(class_1297::method_31481);
		return entities;
	}

	public void method_8406(class_2394 type, double x, double y, double z, double vx, double vy, double vz) {
		particles.add(new Particle(type, x, y, z));
	}

	public List<Particle> particles() {
		return particles;
	}

	/** Runs the ticker of each loaded block entity, as its block gives it for this world. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	protected void tickBlockEntities() {
		for (class_2818 chunk : chunks.values()) {
			for (class_2586 entity : List.copyOf(chunk.method_12214().values())) {
				class_2680 state = entity.method_11010();
				if (entity.method_11015() || !(state.method_26204() instanceof class_2237 provider)) continue;
				class_5558 ticker = provider.method_31645(this, state, (class_2591) entity.method_11017());
				if (ticker != null) ticker.tick(this, entity.method_11016(), state, entity);
			}
		}
	}

	public record Particle(class_2394 type, double x, double y, double z) {}
}
