// Stand-in for Create's Contraption: the blocks a contraption moves, its seats and who sits on which.
package com.simibubi.create.content.contraptions;

import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import net.minecraft.world.phys.AABB;

public class Contraption {
	private final Map<BlockPos, StructureBlockInfo> blocks = new LinkedHashMap<>();
	private final List<BlockPos> seats = new ArrayList<>();
	private final Map<UUID, Integer> seatMapping = new HashMap<>();
	private BlockPos anchor;

	/** Assembly: moves the blocks at these positions (this stand-in has no glue), the first one being the anchor. */
	public void assemble(Level world, BlockPos... positions) {
		anchor = positions[0];
		Queue<BlockPos> frontier = new ArrayDeque<>(List.of(positions));
		Set<BlockPos> visited = new HashSet<>();
		while (!frontier.isEmpty()) {
			moveBlock(world, null, frontier, visited);
		}
	}

	/**
	 * Create's moveBlock also queues each attached neighbour into the frontier. This stub stores
	 * only the polled position, so the contraption holds only the positions given to assemble.
	 */
	protected boolean moveBlock(Level world, Direction forcedDirection, Queue<BlockPos> frontier, Set<BlockPos> visited) {
		BlockPos pos = frontier.poll();
		BlockState state = world.getBlockState(pos);
		if (!visited.add(pos)) {
			return false;
		}
		BlockPos localPos = pos.subtract(anchor);
		blocks.put(localPos, new StructureBlockInfo(localPos, state));
		if (state.getBlock() instanceof SeatBlock) {
			moveSeat(world, pos);
		}
		return true;
	}

	private void moveSeat(Level world, BlockPos pos) {
		seats.add(pos.subtract(anchor));
		for (SeatEntity seat : world.getEntitiesOfClass(SeatEntity.class, new AABB(pos))) {
			for (Entity passenger : seat.getPassengers()) {
				seatMapping.put(passenger.getUUID(), seats.size() - 1);
			}
		}
	}

	public Map<BlockPos, StructureBlockInfo> getBlocks() {
		return blocks;
	}

	public List<BlockPos> getSeats() {
		return seats;
	}

	public Map<UUID, Integer> getSeatMapping() {
		return seatMapping;
	}

	public void addBlocksToWorld(Level world, StructureTransform transform) {
		blocks.forEach((localPos, info) -> world.setBlockAndUpdate(transform.apply(localPos), info.state()));
	}

	/** Sits each mapped passenger back down on its Create seat block in the world. */
	public void addPassengersToWorld(Level world, StructureTransform transform, List<Entity> seatedEntities) {
		for (Entity entity : seatedEntities) {
			Integer index = seatMapping.get(entity.getUUID());
			if (index == null) {
				continue;
			}
			BlockPos pos = transform.apply(seats.get(index));
			if (world.getBlockState(pos).getBlock() instanceof SeatBlock && !SeatBlock.isSeatOccupied(world, pos)) {
				SeatBlock.sitDown(world, pos, entity);
			}
		}
	}
}
