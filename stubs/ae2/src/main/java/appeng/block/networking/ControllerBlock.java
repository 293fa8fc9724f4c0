// Stand-in for AE2's ME controller block: a block whose block entity hosts a grid node.
package appeng.block.networking;

import appeng.blockentity.networking.ControllerBlockEntity;

import net.minecraft.class_2237;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

public class ControllerBlock extends class_2237 {
	public ControllerBlock(class_4970.class_2251 settings) {
		super(settings);
	}

	@Override
	public class_2586 method_10123(class_2338 pos, class_2680 state) {
		return new ControllerBlockEntity(pos, state);
	}
}
