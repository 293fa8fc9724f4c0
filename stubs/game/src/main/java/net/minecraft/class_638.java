// Stand-in for Minecraft's ClientWorld: the client's view of the integrated server's world.
package net.minecraft;

public class class_638 extends class_1937 {
	private final class_5819 random = new class_5819(0);
	public class_638(class_3218 serverWorld) {
		super(true, serverWorld.method_27983(), serverWorld.chunks());
	}

	/** The random display ticks around a point: blocks picked at random within 16 and 32 blocks. */
	public void method_2941(int centerX, int centerY, int centerZ) {
		for (int i = 0; i < 667; i++) {
			displayTick(centerX, centerY, centerZ, 16);
			displayTick(centerX, centerY, centerZ, 32);
		}
	}

	private void displayTick(int centerX, int centerY, int centerZ, int radius) {
		class_2338 pos = new class_2338(centerX + random.method_43048(radius) - random.method_43048(radius),
				centerY + random.method_43048(radius) - random.method_43048(radius),
				centerZ + random.method_43048(radius) - random.method_43048(radius));
		class_2680 state = method_8320(pos);
		state.method_26204().method_9496(state, this, pos, random);
	}
}
