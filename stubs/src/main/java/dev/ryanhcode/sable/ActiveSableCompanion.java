// Stand-in for Sable's ActiveSableCompanion: which physics sub-level, here a box in a level, holds a position.
package dev.ryanhcode.sable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Position;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ActiveSableCompanion {
	private final Map<Level, List<AABB>> subLevels = new HashMap<>();

	/** The host's: a sub-level now fills that box of the level. */
	public void addSubLevel(Level level, AABB bounds) {
		subLevels.computeIfAbsent(level, key -> new ArrayList<>()).add(bounds);
	}

	public AABB getContaining(Level level, Position position) {
		for (AABB bounds : subLevels.getOrDefault(level, List.of())) {
			if (bounds.contains(position)) {
				return bounds;
			}
		}
		return null;
	}
}
