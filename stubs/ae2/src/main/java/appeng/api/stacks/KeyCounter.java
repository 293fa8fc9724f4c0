// Stand-in for AE2's KeyCounter: amounts per key, iterated as fastutil entries.
package appeng.api.stacks;

import it.unimi.dsi.fastutil.objects.Object2LongLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2LongMap;

import java.util.Iterator;

public class KeyCounter implements Iterable<Object2LongMap.Entry<AEKey>> {
	private final Object2LongLinkedOpenHashMap<AEKey> amounts = new Object2LongLinkedOpenHashMap<>();

	public long get(AEKey key) {
		return amounts.getLong(key);
	}

	public void add(AEKey key, long amount) {
		long total = amounts.getLong(key) + amount;
		// Drops keys at or below zero; AE2 keeps them until removeZeros.
		if (total > 0) amounts.put(key, total);
		else amounts.removeLong(key);
	}

	public int size() {
		return amounts.size();
	}

	@Override
	public Iterator<Object2LongMap.Entry<AEKey>> iterator() {
		return amounts.object2LongEntrySet().iterator();
	}
}
