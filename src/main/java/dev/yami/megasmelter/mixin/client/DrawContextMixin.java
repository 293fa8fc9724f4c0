package dev.yami.megasmelter.mixin.client;

import net.minecraft.class_1799;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Abbreviates large stack counts drawn over slots with suffixes (k = 1000, M = 1,000,000).
 * Counts under 1000 render normally; 1000-9999 as {@code 1.2k} (one decimal, no trailing zero);
 * 10000-999999 as {@code 123k} (truncated, no decimal); 1,000,000+ as {@code 1.2M} or {@code 12M}.
 * An explicit count override passed by the caller is left untouched.
 */
@Mixin(class_332.class)
public abstract class DrawContextMixin {

    @ModifyVariable(
            method = "drawItemInSlot(Lnet/minecraft/client/font/TextRenderer;Lnet/minecraft/item/ItemStack;IILjava/lang/String;)V",
            at = @At("HEAD"),
            argsOnly = true
    )
    private String megasmelter$shortenCount(String countOverride, class_327 textRenderer, class_1799 stack) {
        // The 1000 threshold matches the smallest branch of format; a non-null override always
        // wins.
        if (countOverride == null && !stack.method_7960() && stack.method_7947() >= 1000) {
            return megasmelter$format(stack.method_7947());
        }
        return countOverride;
    }

    /** 1000-9999: {@code N.dk} ({@code 1.2k}). 10000-999999: {@code Nk}, no decimals ({@code 123k}). 1M+: {@code N.dM} or {@code NM}. */
    private static String megasmelter$format(int count) {
        // 1250 gives "1.2k" and 1000 gives "1k".
        if (count < 10_000) return trim(count / 1000.0) + "k";
        // Integer division truncates: 123999 gives "123k", 999999 gives "999k".
        if (count < 1_000_000) return (count / 1000) + "k";
        // 1,250,000 gives "1.2M"; from 10,000,000 on, whole millions only.
        if (count < 10_000_000) return trim(count / 1_000_000.0) + "M";
        return (count / 1_000_000) + "M";
    }

    /** One-decimal floor truncation: {@code 1.0 -> "1", 1.19 -> "1.1", 1.26 -> "1.2"}. */
    private static String trim(double v) {
        // The cast truncates toward zero, which is a floor for the positive values passed here.
        long t = (long) (v * 10);
        return t % 10 == 0 ? Long.toString(t / 10) : (t / 10) + "." + (t % 10);
    }
}
