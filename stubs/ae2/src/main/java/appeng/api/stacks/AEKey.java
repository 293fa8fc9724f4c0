// Stand-in for AE2's AEKey: a kind of thing a grid stores.
package appeng.api.stacks;

import net.minecraft.class_2960;

public abstract class AEKey {
	public abstract class_2960 getId();

	/** The value fuzzy matching groups by (an item's damage; items here take none). */
	public abstract int getFuzzySearchValue();
}
