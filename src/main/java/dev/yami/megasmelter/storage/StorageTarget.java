package dev.yami.megasmelter.storage;

import io.netty.handler.codec.DecoderException;

import java.util.Objects;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2540;

import org.jetbrains.annotations.Nullable;

/**
 * Storage identity used in NBT and network messages.
 *
 * <p>{@code side == null} is the vanilla-container target. A concrete side is a
 * side-resolved provider. Persisted/packet side ids preserve {@link class_2350#method_10146()}
 * values, and the single packet-only sentinel {@code -1} represents vanilla storage.
 */
public record StorageTarget(class_2338 pos, @Nullable class_2350 side) {
    private static final String NBT_POS = "Pos", NBT_SIDE = "Side";
    private static final int VANILLA_SIDE_ID = -1;

    public StorageTarget {
        pos = Objects.requireNonNull(pos, "pos").method_10062();
    }

    public StorageTarget(class_2338 pos) {
        this(pos, null);
    }

    public static StorageTarget vanilla(class_2338 pos) {
        return new StorageTarget(pos);
    }

    public boolean isVanilla() {
        return side == null;
    }

    public boolean isExternal() {
        return side != null;
    }

    public void write(class_2540 buf) {
        Objects.requireNonNull(buf, "buf");
        // read() must consume the position and the side byte in this same order.
        buf.method_10807(pos);
        // Sends the direction id, not ordinal(); -1 marks vanilla storage.
        buf.writeByte(side == null ? VANILLA_SIDE_ID : side.method_10146());
    }

    public static StorageTarget read(class_2540 buf) {
        Objects.requireNonNull(buf, "buf");
        class_2338 pos = buf.method_10811();
        // readByte is signed, so the -1 sentinel returns as -1. An unsigned read would yield 255
        // and be rejected as an unknown id.
        int sideId = buf.readByte();
        // An unknown side id throws a DecoderException, whereas readNbt returns null for the same
        // case.
        return new StorageTarget(pos, decodePacketSide(sideId));
    }

    public class_2487 writeNbt() {
        class_2487 nbt = new class_2487();
        writeNbt(nbt);
        return nbt;
    }

    public void writeNbt(class_2487 nbt) {
        Objects.requireNonNull(nbt, "nbt");
        // The packed long is decoded by method_10092 in readNbt, so these two calls must stay
        // paired.
        nbt.method_10544(NBT_POS, pos.method_10063());
        // A vanilla target has no Side tag, which keeps it distinct from an invalid id
        // that never maps to a Direction.
        if (side == null) {
            // Removing the tag matters when a compound is reused. A stale Side tag would make the
            // target read back as external.
            nbt.method_10551(NBT_SIDE);
        } else {
            nbt.method_10567(NBT_SIDE, (byte) side.method_10146());
        }
    }

    public void writeNbt(class_2487 parent, String key) {
        // This replaces any existing entry under the key.
        Objects.requireNonNull(parent, "parent").method_10566(Objects.requireNonNull(key, "key"), writeNbt());
    }

    /** Targets without a Side tag read back with {@link #side()} == null. */
    @Nullable
    public static StorageTarget readNbt(class_2487 nbt) {
        // Type 4 is a long tag, 1 a byte tag.
        if (nbt == null || !nbt.method_10573(NBT_POS, 4)) {
            return null;
        }
        class_2350 side = null;
        if (nbt.method_10545(NBT_SIDE)) {
            // Reject a wrong-typed side instead of treating the target as vanilla.
            if (!nbt.method_10573(NBT_SIDE, 1)) {
                return null;
            }
            side = decodeNbtSide(nbt.method_10571(NBT_SIDE));
            if (side == null) {
                return null; // Unknown side id.
            }
        }
        return new StorageTarget(class_2338.method_10092(nbt.method_10537(NBT_POS)), side);
    }

    @Nullable
    public static StorageTarget readNbt(class_2487 parent, String key) {
        // Type 10 is a compound tag.
        return parent != null && key != null && parent.method_10573(key, 10)
                ? readNbt(parent.method_10562(key)) : null;
    }

    @Nullable
    private static class_2350 decodeNbtSide(int sideId) {
        // Any id that no direction reports yields null.
        for (class_2350 direction : class_2350.values()) {
            if (direction.method_10146() == sideId) {
                return direction;
            }
        }
        return null;
    }

    @Nullable
    private static class_2350 decodePacketSide(int sideId) {
        // The sentinel is checked before the lookup, so it always decodes as vanilla.
        if (sideId == VANILLA_SIDE_ID) {
            return null;
        }
        class_2350 direction = decodeNbtSide(sideId);
        if (direction == null) {
            throw new DecoderException("Invalid storage target side id: " + sideId);
        }
        return direction;
    }

    /** Null only for vanilla storage. */
    @Override
    @Nullable
    public class_2350 side() {
        return side;
    }
}
