// Stand-in for Minecraft's PlayerInventory: 36 slots, 0..8 the hotbar and 9..35 the main grid.
package net.minecraft;

public class class_1661 extends class_1277 {
	public final class_1657 field_7546;

	public class_1661(class_1657 player) {
		super(36);
		this.field_7546 = player;
	}

	@Override
	public boolean method_5443(class_1657 player) {
		return player == field_7546;
	}
}
