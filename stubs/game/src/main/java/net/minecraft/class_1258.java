// Stand-in for Minecraft's DoubleInventory: the slots of the first inventory, then the second's.
package net.minecraft;

public class class_1258 implements class_1263 {
	private final class_1263 first;
	private final class_1263 second;

	public class_1258(class_1263 first, class_1263 second) {
		this.first = first;
		this.second = second;
	}

	private class_1263 part(int slot) {
		return slot < first.method_5439() ? first : second;
	}

	private int local(int slot) {
		return slot < first.method_5439() ? slot : slot - first.method_5439();
	}

	@Override
	public int method_5439() {
		return first.method_5439() + second.method_5439();
	}

	@Override
	public boolean method_5442() {
		return first.method_5442() && second.method_5442();
	}

	@Override
	public class_1799 method_5438(int slot) {
		return part(slot).method_5438(local(slot));
	}

	@Override
	public class_1799 method_5434(int slot, int amount) {
		return part(slot).method_5434(local(slot), amount);
	}

	@Override
	public class_1799 method_5441(int slot) {
		return part(slot).method_5441(local(slot));
	}

	@Override
	public void method_5447(int slot, class_1799 stack) {
		part(slot).method_5447(local(slot), stack);
	}

	@Override
	public int method_5444() {
		return first.method_5444();
	}

	@Override
	public void method_5431() {
		first.method_5431();
		second.method_5431();
	}

	@Override
	public boolean method_5443(class_1657 player) {
		return first.method_5443(player) && second.method_5443(player);
	}

	@Override
	public boolean method_5437(int slot, class_1799 stack) {
		return part(slot).method_5437(local(slot), stack);
	}

	@Override
	public void method_5448() {
		first.method_5448();
		second.method_5448();
	}
}
