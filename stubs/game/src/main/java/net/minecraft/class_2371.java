// Stand-in for Minecraft's DefaultedList: a fixed-size list whose clear() refills the default.
package net.minecraft;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Objects;

public class class_2371<E> extends AbstractList<E> {
	private final Object[] elements;
	private final E defaultValue;

	private class_2371(int size, E defaultValue) {
		this.elements = new Object[size];
		this.defaultValue = Objects.requireNonNull(defaultValue);
		Arrays.fill(elements, defaultValue);
	}

	public static <E> class_2371<E> method_10213(int size, E defaultValue) {
		return new class_2371<>(size, defaultValue);
	}

	@Override
	@SuppressWarnings("unchecked")
	public E get(int index) {
		return (E) elements[index];
	}

	@Override
	public E set(int index, E element) {
		E previous = get(index);
		elements[index] = Objects.requireNonNull(element);
		return previous;
	}

	@Override
	public int size() {
		return elements.length;
	}

	@Override
	public void clear() {
		Arrays.fill(elements, defaultValue);
	}
}
