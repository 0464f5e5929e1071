// Stand-in for Minecraft's Level: one dimension's blocks and entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class Level {
	private static final BlockState AIR = new Block().defaultBlockState();

	public final boolean isClientSide;
	private final ResourceKey<Level> dimension;
	private final Map<BlockPos, BlockState> blocks = new HashMap<>();
	private final List<Entity> entities = new ArrayList<>();

	public Level(ResourceLocation dimension, boolean isClientSide) {
		this.dimension = new ResourceKey<>(dimension);
		this.isClientSide = isClientSide;
	}

	public boolean isClientSide() {
		return isClientSide;
	}

	public ResourceKey<Level> dimension() {
		return dimension;
	}

	public BlockState getBlockState(BlockPos pos) {
		return blocks.getOrDefault(pos, AIR);
	}

	/**
	 * Only stores the state; Minecraft's setBlockAndUpdate also notifies neighbours and clients
	 * and can return false.
	 */
	public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
		blocks.put(pos, state);
		return true;
	}

	public boolean addFreshEntity(Entity entity) {
		return entities.add(entity);
	}

	/** The entities of that class, not removed, whose position lies in the box. */
	public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
		// Minecraft checks whether the entity's bounding box intersects the box; this stub checks
		// only the position point.
		return entities.stream()
			.filter(entity -> !entity.isRemoved() && type.isInstance(entity) && box.contains(entity.position()))
			.map(type::cast)
			.toList();
	}
}
