// Stand-in for Minecraft's Entity: a uuid, a world and a position.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public abstract class class_1297 {
	private final class_1937 world;
	private UUID uuid = UUID.randomUUID();
	private double x, y, z;
	private boolean removed;

	protected class_1297(class_1937 world) {
		this.world = world;
	}

	public class_1937 method_37908() {
		return world;
	}

	public UUID method_5667() {
		return uuid;
	}

	public void method_5826(UUID uuid) {
		this.uuid = uuid;
	}

	public double method_23317() {
		return x;
	}

	public double method_23318() {
		return y;
	}

	public double method_23321() {
		return z;
	}

	public void method_5814(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double method_5707(class_243 point) {
		return new class_243(x, y, z).method_1025(point);
	}

	@Nullable
	public MinecraftServer method_5682() {
		return world instanceof class_3218 server ? server.method_8503() : null;
	}

	/**
	 * Always false in this stub, unlike Minecraft, which compares the entity's permission level,
	 * so a check for level 0 passes there.
	 */
	public boolean method_5687(int level) {
		return false;
	}

	public boolean method_31481() {
		return removed;
	}

	public void method_31472() {
		this.removed = true;
	}
}
