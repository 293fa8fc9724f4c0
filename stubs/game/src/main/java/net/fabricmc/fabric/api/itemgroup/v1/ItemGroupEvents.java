// Stand-in for Fabric API's ItemGroupEvents: per-item-group events for adding entries.
package net.fabricmc.fabric.api.itemgroup.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_5321;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ItemGroupEvents {
	private static final Map<class_5321<class_1761>, Event<ModifyEntries>> EVENTS = new ConcurrentHashMap<>();

	private ItemGroupEvents() {}

	/**
	 * Only per-group events exist here; Fabric API also has MODIFY_ENTRIES_ALL for every group,
	 * which entriesOf here never fires.
	 */
	public static Event<ModifyEntries> modifyEntriesEvent(class_5321<class_1761> groupKey) {
		return EVENTS.computeIfAbsent(groupKey, key -> EventFactory.createArrayBacked(ModifyEntries.class, listeners -> entries -> {
			for (ModifyEntries listener : listeners) listener.modifyEntries(entries);
		}));
	}

	// For the host: the stacks the group's listeners add to a fresh entries list.
	public static List<class_1799> entriesOf(class_5321<class_1761> groupKey) {
		FabricItemGroupEntries entries = new FabricItemGroupEntries();
		modifyEntriesEvent(groupKey).invoker().modifyEntries(entries);
		return List.copyOf(entries.getDisplayStacks());
	}

	@FunctionalInterface
	public interface ModifyEntries {
		void modifyEntries(FabricItemGroupEntries entries);
	}
}
