// Stand-in for Minecraft's PlayerEntity: a profile, an inventory, a game mode and the open menu.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;

import org.jetbrains.annotations.Nullable;

public abstract class class_1657 extends class_1309 {
	private final GameProfile profile;
	private final class_1661 inventory = new class_1661(this);
	public final class_1723 field_7498 = new class_1723(inventory);
	public class_1703 field_7512 = field_7498;
	private boolean creative;
	private float yaw;

	protected class_1657(class_1937 world, GameProfile profile) {
		super(world);
		this.profile = profile;
		method_5826(profile.getId());
	}

	public GameProfile method_7334() {
		return profile;
	}

	public class_1661 method_31548() {
		return inventory;
	}

	public boolean method_7337() {
		return creative;
	}

	/**
	 * setCreative exists only in this stub and is the only way to set creative here; Minecraft's
	 * player takes it from the game mode.
	 */
	public void setCreative(boolean creative) {
		this.creative = creative;
	}

	public void method_36456(float yaw) {
		this.yaw = yaw;
	}

	/** The horizontal direction the player looks in: yaw 0 is south, 90 west. */
	public class_2350 method_5735() {
		int quarter = Math.floorMod(Math.round(yaw / 90f), 4);
		return new class_2350[] {class_2350.field_11035, class_2350.field_11039, class_2350.field_11043, class_2350.field_11034}[quarter];
	}

	public OptionalInt method_17355(@Nullable class_3908 factory) {
		return OptionalInt.empty();
	}

	public void method_7346() {
		field_7512.method_7595(this);
		field_7512 = field_7498;
	}
}
