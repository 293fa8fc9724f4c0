// Stand-in for Minecraft's ClientWorld: the client's view of the integrated server's world.
package net.minecraft;

public class class_638 extends class_1937 {
	public class_638(class_3218 serverWorld) {
		super(true, serverWorld.method_27983(), serverWorld.chunks());
	}
}
