// Stand-in for Minecraft's ServerPlayerEntity: a player on the integrated server.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;

import java.util.OptionalInt;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public class class_3222 extends class_1657 {
	private final MinecraftServer server;
	public final class_3225 field_13974 = new class_3225(this);
	private int syncIdCounter;
	@Nullable
	private class_2540 lastOpeningData;

	public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
		super(world, profile);
		this.server = server;
	}

	public class_3218 method_51469() {
		return (class_3218) method_37908();
	}

	@Override
	public MinecraftServer method_5682() {
		return server;
	}

	@Override
	public boolean method_5687(int level) {
		return server.method_3760().method_14569(method_7334()) && level <= 4;
	}

	/** Opens the factory's menu: the handler becomes current, and an extended factory writes its opening data. */
	@Override
	public OptionalInt method_17355(@Nullable class_3908 factory) {
		if (factory == null) return OptionalInt.empty();
		if (field_7512 != field_7498) method_7346();
		syncIdCounter = syncIdCounter % 100 + 1;
		class_1703 handler = factory.createMenu(syncIdCounter, method_31548(), this);
		if (handler == null) return OptionalInt.empty();
		lastOpeningData = null;
		if (factory instanceof ExtendedScreenHandlerFactory extended) {
			lastOpeningData = new class_2540(Unpooled.buffer());
			extended.writeScreenOpeningData(this, lastOpeningData);
		}
		field_7512 = handler;
		server.onMenuOpened(this, handler, factory.method_5476(), lastOpeningData);
		return OptionalInt.of(syncIdCounter);
	}

	/** The opening data written for the last menu, for the client. */
	@Nullable
	public class_2540 lastOpeningData() {
		return lastOpeningData;
	}

	/** The per-tick part of the player: the open menu is closed when unusable, else synced. */
	public void method_14226() {
		if (field_7512 != field_7498 && !field_7512.method_7597(this)) method_7346();
		field_7512.method_7623();
	}
}
