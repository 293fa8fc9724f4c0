// Stand-in for Minecraft's BlockEntityType: how to make a block entity, and for which blocks.
package net.minecraft;

import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * Unlike Minecraft's BlockEntityType, this stub has no instantiate or supports method, so nothing
 * here reads the factory or the block set.
 */
public class class_2591<T extends class_2586> {
	public static final class_2591<class_2595> field_11914 = class_2378.method_10230(class_7923.field_41181,
			new class_2960("chest"), new class_2591<>(class_2595::new, Set.of(class_2246.field_10034)));
	private final class_5559<? extends T> factory;
	private final Set<class_2248> blocks;

	public class_2591(class_5559<? extends T> factory, Set<class_2248> blocks) {
		this.factory = factory;
		this.blocks = Set.copyOf(blocks);
	}

	@FunctionalInterface
	public interface class_5559<T extends class_2586> {
		T create(class_2338 pos, class_2680 state);
	}
}
