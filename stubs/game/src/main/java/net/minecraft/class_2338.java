// Stand-in for Minecraft's BlockPos: integer block coordinates, packed into a long as the game does.
package net.minecraft;

public class class_2338 {
	private static final int XZ_BITS = 26, Y_BITS = 12;
	private final int x, y, z;

	public class_2338(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int method_10263() {
		return x;
	}

	public int method_10264() {
		return y;
	}

	public int method_10260() {
		return z;
	}

	public class_2338 method_10062() {
		return this;
	}

	public class_2338 method_10069(int dx, int dy, int dz) {
		// Always a new position here; Minecraft's BlockPos returns itself when all three offsets
		// are zero.
		return new class_2338(x + dx, y + dy, z + dz);
	}

	public class_2338 method_10093(class_2350 direction) {
		return method_10069(direction.method_10148(), direction.method_10164(), direction.method_10165());
	}

	public class_2338 method_10084() {
		return method_10093(class_2350.field_11036);
	}

	public class_2338 method_10074() {
		return method_10093(class_2350.field_11033);
	}

	public long method_10063() {
		return ((long) x & (1L << XZ_BITS) - 1) << (XZ_BITS + Y_BITS)
				| ((long) z & (1L << XZ_BITS) - 1) << Y_BITS
				| (long) y & (1L << Y_BITS) - 1;
	}

	public static class_2338 method_10092(long packed) {
		int x = (int) (packed >> XZ_BITS + Y_BITS);
		int y = (int) (packed << 64 - Y_BITS >> 64 - Y_BITS);
		int z = (int) (packed << 64 - XZ_BITS - Y_BITS >> 64 - XZ_BITS);
		return new class_2338(x, y, z);
	}

	public class_243 method_46558() {
		return new class_243(x + 0.5, y + 0.5, z + 0.5);
	}

	public String method_23854() {
		return x + ", " + y + ", " + z;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2338 other && x == other.x && y == other.y && z == other.z;
	}

	@Override
	public int hashCode() {
		return (y + z * 31) * 31 + x;
	}

	@Override
	public String toString() {
		return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
	}
}
