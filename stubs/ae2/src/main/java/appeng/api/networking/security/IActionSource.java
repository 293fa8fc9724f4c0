// Stand-in for AE2's IActionSource: who acts on a grid.
package appeng.api.networking.security;

import java.util.Optional;

import net.minecraft.class_1657;

public interface IActionSource {
	Optional<class_1657> player();

	static IActionSource ofPlayer(class_1657 player) {
		return () -> Optional.of(player);
	}
}
