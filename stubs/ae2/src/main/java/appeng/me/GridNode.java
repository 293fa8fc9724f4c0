// Stand-in for AE2's grid node: belongs to one grid, is active while that grid has power.
package appeng.me;

import appeng.api.networking.IGridNode;
import appeng.api.stacks.AEItemKey;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public class GridNode implements IGridNode {
	private Grid grid;
	@Nullable
	private UUID owner;
	@Nullable
	private final AEItemKey visual;

	public GridNode(Grid grid, @Nullable AEItemKey visual) {
		this.grid = grid;
		this.visual = visual;
	}

	/** Joins the node to another grid, as connecting it to another network does. */
	public void setGrid(Grid grid) {
		this.grid = grid;
	}

	/** The profile of the player who placed the node. */
	public void setOwner(@Nullable UUID owner) {
		this.owner = owner;
	}

	@Override
	public Grid getGrid() {
		return grid;
	}

	@Override
	public boolean isActive() {
		return grid.isNetworkPowered();
	}

	@Override
	public boolean hasGridBooted() {
		return grid.isBooted();
	}

	@Override
	@Nullable
	public UUID getOwningPlayerProfileId() {
		return owner;
	}

	@Override
	@Nullable
	public AEItemKey getVisualRepresentation() {
		return visual;
	}
}
