// Stand-in for Minecraft's LockableContainerBlockEntity: a container with an optional lock and custom name.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public abstract class class_2624 extends class_2586 implements class_1263, class_1275 {
	private String lock = "";
	@Nullable
	private class_2561 customName;

	protected class_2624(class_2591<?> type, class_2338 pos, class_2680 state) {
		super(type, pos, state);
	}

	protected abstract class_2561 method_17823();

	@Override
	@Nullable
	public class_2561 method_5797() {
		return customName;
	}

	@Override
	public class_2561 method_5476() {
		return customName != null ? customName : method_17823();
	}

	@Override
	protected void method_11007(class_2487 nbt) {
		super.method_11007(nbt);
		if (!lock.isEmpty()) nbt.method_10582("Lock", lock);
		// The name is saved as plain text here, unlike Minecraft, which saves it as JSON text and
		// parses it back.
		if (customName != null) nbt.method_10582("CustomName", customName.getString());
	}

	@Override
	public void method_11014(class_2487 nbt) {
		super.method_11014(nbt);
		lock = nbt.method_10558("Lock");
		customName = nbt.method_10573("CustomName", 8) ? class_2561.method_43470(nbt.method_10558("CustomName")) : null;
	}

	@Override
	public boolean method_5443(class_1657 player) {
		return field_11863 != null && field_11863.method_8321(field_11867) == this
				&& player.method_5707(field_11867.method_46558()) <= 64.0;
	}
}
