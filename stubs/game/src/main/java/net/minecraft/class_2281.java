// Stand-in for Minecraft's ChestBlock: a facing and a chest type; two halves make a double chest.
package net.minecraft;

public class class_2281 extends class_2237 {
	public static final class_2753 field_10768 = class_2741.field_12481;
	public static final class_2754<class_2745> field_10770 = class_2741.field_12506;

	public class_2281(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9595().method_11664().method_11657(field_10768, class_2350.field_11043)
				.method_11657(field_10770, class_2745.field_12569));
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_10768, field_10770);
	}

	@Override
	public class_2586 method_10123(class_2338 pos, class_2680 state) {
		return new class_2595(pos, state);
	}

	@Override
	public class_2464 method_9604(class_2680 state) {
		return class_2464.field_11456;
	}

	/** The direction from this half toward the other half of a double chest. */
	public static class_2350 method_9758(class_2680 state) {
		class_2350 facing = state.method_11654(field_10768);
		return state.method_11654(field_10770) == class_2745.field_12574 ? facing.method_10170() : facing.method_10160();
	}
}
