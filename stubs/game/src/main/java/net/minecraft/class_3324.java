// Stand-in for Minecraft's PlayerManager: the players online and the operators.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public class class_3324 {
	private final List<class_3222> players = new ArrayList<>();
	private final Set<UUID> operators = new HashSet<>();

	public List<class_3222> method_14571() {
		return players;
	}

	public void method_14570(class_3222 player) {
		players.add(player);
	}

	@Nullable
	public class_3222 method_14602(UUID uuid) {
		for (class_3222 player : players) {
			if (player.method_5667().equals(uuid)) return player;
		}
		return null;
	}

	public boolean method_14569(GameProfile profile) {
		return operators.contains(profile.getId());
	}

	/**
	 * Only the id is kept; Minecraft also stores a permission level and resends commands.
	 */
	public void method_14582(GameProfile profile) {
		operators.add(profile.getId());
	}
}
