// Stand-in for AE2's IInWorldGridNodeHost: a block entity that exposes grid nodes on its sides.
package appeng.api.networking;

import net.minecraft.class_2350;

import org.jetbrains.annotations.Nullable;

public interface IInWorldGridNodeHost {
	@Nullable
	IGridNode getGridNode(class_2350 side);
}
