// Stand-in for AE2's IGridNode: one node of a grid as a block exposes it.
package appeng.api.networking;

import appeng.api.stacks.AEItemKey;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public interface IGridNode {
	IGrid getGrid();

	boolean isActive();

	boolean hasGridBooted();

	@Nullable
	UUID getOwningPlayerProfileId();

	@Nullable
	AEItemKey getVisualRepresentation();
}
