// Stand-in for Minecraft's HandledScreens: the screen provider registered for each menu type.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class class_3929 {
	private static final Map<class_3917<?>, class_3930<?, ?>> PROVIDERS = new HashMap<>();

	private class_3929() {
	}

	public static <M extends class_1703, U extends class_437> void method_17542(class_3917<? extends M> type, class_3930<M, U> provider) {
		// A duplicate throws here, as in Minecraft, but this stub keeps the first provider, while
		// Minecraft stores the new one first.
		if (PROVIDERS.putIfAbsent(type, provider) != null) throw new IllegalStateException("Duplicate registration for " + type);
	}

	@Nullable
	@SuppressWarnings("unchecked")
	public static <M extends class_1703> class_3930<M, ?> providerFor(class_3917<M> type) {
		return (class_3930<M, ?>) PROVIDERS.get(type);
	}

	@FunctionalInterface
	public interface class_3930<T extends class_1703, U extends class_437> {
		U create(T handler, class_1661 playerInventory, class_2561 title);
	}
}
