// Stand-in for Minecraft's Direction: the six faces with their ids, offsets, axes and rotations.
package net.minecraft;

/**
 * Constants print by their field names here; Minecraft's Direction prints lowercase names such as
 * north, which also shows in the rotation exception message.
 */
public enum class_2350 {
	field_11033(0, 0, -1, 0), field_11036(1, 0, 1, 0), field_11043(2, 0, 0, -1),
	field_11035(3, 0, 0, 1), field_11039(4, -1, 0, 0), field_11034(5, 1, 0, 0);

	private final int id, offsetX, offsetY, offsetZ;

	class_2350(int id, int offsetX, int offsetY, int offsetZ) {
		this.id = id;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.offsetZ = offsetZ;
	}

	public int method_10146() {
		return id;
	}

	public int method_10148() {
		return offsetX;
	}

	public int method_10164() {
		return offsetY;
	}

	public int method_10165() {
		return offsetZ;
	}

	public class_2350 method_10153() {
		for (class_2350 d : values()) {
			if (d.offsetX == -offsetX && d.offsetY == -offsetY && d.offsetZ == -offsetZ) return d;
		}
		throw new IllegalStateException();
	}

	public class_2351 method_10166() {
		return offsetX != 0 ? class_2351.field_11048 : offsetY != 0 ? class_2351.field_11052 : class_2351.field_11051;
	}

	/** Turns a horizontal direction a quarter clockwise seen from above: north, east, south, west. */
	public class_2350 method_10170() {
		return switch (this) {
			case field_11043 -> field_11034;
			case field_11034 -> field_11035;
			case field_11035 -> field_11039;
			case field_11039 -> field_11043;
			default -> throw new IllegalStateException("no horizontal rotation of " + this);
		};
	}

	public class_2350 method_10160() {
		return method_10170().method_10153();
	}

	public enum class_2351 {
		field_11048, field_11052, field_11051
	}
}
