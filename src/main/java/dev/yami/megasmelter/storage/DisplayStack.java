package dev.yami.megasmelter.storage;

import net.minecraft.class_1799;

/** Stacks made safe to send for display: counts travel apart from them. */
public final class DisplayStack {
    private DisplayStack() {
    }

    /**
     * The empty stack for null or empty input, else a fresh one-item stack of the same item
     * without its NBT, since a packet carries a stack's count in one byte.
     */
    public static class_1799 sanitize(class_1799 stack) {
        return stack == null || stack.method_7960() ? class_1799.field_8037 : new class_1799(stack.method_7909());
    }
}
