// Stand-in for AE2's AEItemKey: an item with its NBT, without a count.
package appeng.api.stacks;

import java.util.Objects;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

public final class AEItemKey extends AEKey {
	private final class_1792 item;
	@Nullable
	private final class_2487 tag;

	private AEItemKey(class_1792 item, @Nullable class_2487 tag) {
		this.item = item;
		this.tag = tag;
	}

	@Nullable
	public static AEItemKey of(class_1799 stack) {
		return stack == null || stack.method_7960() ? null
				: new AEItemKey(stack.method_7909(), stack.method_7969() == null ? null : stack.method_7969().method_10707());
	}

	public class_1799 toStack(int count) {
		class_1799 stack = new class_1799(item, count);
		if (tag != null) stack.method_7980(tag.method_10707());
		return stack;
	}

	@Override
	public class_2960 getId() {
		return class_7923.field_41178.method_10221(item);
	}

	@Override
	public int getFuzzySearchValue() {
		// Always 0 in this stub; AE2 derives an item key's fuzzy value from the stack's damage.
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof AEItemKey other && item == other.item && Objects.equals(tag, other.tag);
	}

	@Override
	public int hashCode() {
		return 31 * item.hashCode() + Objects.hashCode(tag);
	}

	@Override
	public String toString() {
		return String.valueOf(getId());
	}
}
