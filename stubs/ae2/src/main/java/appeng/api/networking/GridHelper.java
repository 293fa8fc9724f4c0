// Stand-in for AE2's GridHelper: finds the node hosts placed in the world and the nodes they expose.
package appeng.api.networking;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;

import org.jetbrains.annotations.Nullable;

public final class GridHelper {
	private GridHelper() {
	}

	@Nullable
	public static IInWorldGridNodeHost getNodeHost(class_1937 world, class_2338 pos) {
		return world.method_8321(pos) instanceof IInWorldGridNodeHost host ? host : null;
	}

	@Nullable
	public static IGridNode getExposedNode(class_1937 world, class_2338 pos, class_2350 side) {
		IInWorldGridNodeHost host = getNodeHost(world, pos);
		return host == null ? null : host.getGridNode(side);
	}
}
