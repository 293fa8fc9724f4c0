// Stand-in for AE2's ME controller block entity: exposes its grid node on the chosen sides.
package appeng.blockentity.networking;

import appeng.api.networking.IGridNode;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.stacks.AEItemKey;
import appeng.core.AppEng;
import appeng.me.Grid;
import appeng.me.GridNode;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

import org.jetbrains.annotations.Nullable;

public class ControllerBlockEntity extends class_2586 implements IInWorldGridNodeHost {
	/** A fresh controller forms a grid of its own, unpowered and not booted. */
	private static final long OWN_GRID_CAPACITY = 65_536;
	private final GridNode node;
	private final Set<class_2350> exposedSides = EnumSet.allOf(class_2350.class);

	public ControllerBlockEntity(class_2338 pos, class_2680 state) {
		super(AppEng.CONTROLLER_ENTITY, pos, state);
		this.node = new GridNode(new Grid(OWN_GRID_CAPACITY), AEItemKey.of(new class_1799(state.method_26204())));
	}

	public GridNode getMainNode() {
		return node;
	}

	public void setExposedSides(Set<class_2350> sides) {
		exposedSides.clear();
		exposedSides.addAll(sides);
	}

	@Override
	@Nullable
	public IGridNode getGridNode(class_2350 side) {
		return exposedSides.contains(side) ? node : null;
	}
}
