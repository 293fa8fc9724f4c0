// Stand-in for AE2's main entrypoint: registers the ME controller, its item and its block entity type.
package appeng.core;

import appeng.block.networking.ControllerBlock;
import appeng.blockentity.networking.ControllerBlockEntity;

import java.util.Set;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

public class AppEng implements ModInitializer {
	public static final ControllerBlock CONTROLLER = new ControllerBlock(class_4970.class_2251.method_9637().method_9629(6f, 11f));
	public static final class_1747 CONTROLLER_ITEM = new class_1747(CONTROLLER, new class_1792.class_1793());
	public static final class_2591<ControllerBlockEntity> CONTROLLER_ENTITY = new class_2591<>(ControllerBlockEntity::new, Set.of(CONTROLLER));

	@Override
	public void onInitialize() {
		class_2960 id = new class_2960("ae2", "controller");
		class_2378.method_10230(class_7923.field_41175, id, CONTROLLER);
		class_2378.method_10230(class_7923.field_41178, id, CONTROLLER_ITEM);
		class_2378.method_10230(class_7923.field_41181, id, CONTROLLER_ENTITY);
	}
}
