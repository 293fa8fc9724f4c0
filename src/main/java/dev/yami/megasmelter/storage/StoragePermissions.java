/*
 * Decides on the server whether a player may reach storage at a position. canAccess applies three
 * checks in turn: the world's rule from method_8505, a simulated block use through
 * UseBlockCallback, and then every Policy registered on EVENT. The first denial, or any
 * RuntimeException, gives false. Other code adds rules by registering a Policy on EVENT.
 */
package dev.yami.megasmelter.storage;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;

import org.jetbrains.annotations.Nullable;

/** Server-only extension point for storage access policies. */
public final class StoragePermissions {
    /**
     * Combines listeners with a logical AND and stops at the first false; with no listeners it
     * returns true.
     */
    public static final Event<Policy> EVENT = EventFactory.createArrayBacked(Policy.class, listeners -> (player, world, pos, inventory) -> {
        for (Policy listener : listeners) {
            if (!listener.canAccess(player, world, pos, inventory)) {
                return false;
            }
        }
        return true;
    });

    private StoragePermissions() {
    }

    /**
     * Passes a null inventory, so every Policy must accept null here.
     */
    public static boolean canAccess(class_3222 player, class_3218 world, class_2338 pos) {
        return canAccess(player, world, pos, null);
    }

    /** Checks the world's modification rule, the use-block callback and then registered policies in order. */
    public static boolean canAccess(class_3222 player, class_3218 world, class_2338 pos, @Nullable class_1263 inventory) {
        // A RuntimeException from the world, the callback or a policy counts as a denial instead
        // of propagating.
        try {
            if (!world.method_8505(player, pos)) {
                return false;
            }
            // Simulate a main-hand use on the top face; a FAIL result from any listener denies access.
            class_3965 hit = new class_3965(pos.method_46558(), class_2350.field_11036, pos, false);
            class_1269 useResult = UseBlockCallback.EVENT.invoker().interact(player, world, class_1268.field_5808, hit);
            // Because of the short-circuit, the policies run only when the callback has not
            // already denied access.
            return useResult != class_1269.field_5814 && EVENT.invoker().canAccess(player, world, pos, inventory);
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    @FunctionalInterface
    public interface Policy {
        /**
         * Return false to deny access; inventory may be null.
         */
        boolean canAccess(class_3222 player, class_3218 world, class_2338 pos, @Nullable class_1263 inventory);
    }
}
