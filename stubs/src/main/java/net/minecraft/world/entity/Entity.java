// Stand-in for Minecraft's Entity: position, riding, removal and ticking, and the plot position that Sable adds.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
	private final Level level;
	private final UUID uuid = UUID.randomUUID();
	private final List<Entity> passengers = new ArrayList<>();
	private Entity vehicle;
	private Vec3 position = new Vec3(0, 0, 0);
	private float yRot;
	private boolean removed;
	private Vec3 plotPosition;

	public Entity(Level level) {
		this.level = level;
	}

	public Level level() {
		return level;
	}

	public void setPos(double x, double y, double z) {
		position = new Vec3(x, y, z);
	}

	public Vec3 position() {
		return position;
	}

	public BlockPos blockPosition() {
		return BlockPos.containing(position);
	}

	public void setYRot(float yRot) {
		this.yRot = yRot;
	}

	public float getYRot() {
		return yRot;
	}

	public UUID getUUID() {
		return uuid;
	}

	/**
	 * force is ignored here; in Minecraft an unforced call can be refused by canRide or by the
	 * vehicle's canAddPassenger.
	 */
	public boolean startRiding(Entity vehicle, boolean force) {
		if (vehicle == this || vehicle == this.vehicle) {
			return false;
		}
		stopRiding();
		this.vehicle = vehicle;
		vehicle.passengers.add(this);
		return true;
	}

	public void stopRiding() {
		Entity oldVehicle = vehicle;
		if (oldVehicle != null) {
			vehicle = null;
			oldVehicle.removePassenger(this);
		}
	}

	protected void removePassenger(Entity passenger) {
		passengers.remove(passenger);
	}

	public boolean isPassenger() {
		return vehicle != null;
	}

	public boolean isVehicle() {
		return !passengers.isEmpty();
	}

	public Entity getVehicle() {
		return vehicle;
	}

	public List<Entity> getPassengers() {
		return List.copyOf(passengers);
	}

	public void remove(RemovalReason reason) {
		removed = true;
		getPassengers().forEach(Entity::stopRiding);
		stopRiding();
	}

	public void discard() {
		remove(RemovalReason.DISCARDED);
	}

	public boolean isRemoved() {
		return removed;
	}

	/**
	 * Empty here, whereas Minecraft's tick runs the entity's base tick.
	 */
	public void tick() {
	}

	public void sable$setPlotPosition(Vec3 plotPosition) {
		this.plotPosition = plotPosition;
	}

	public Vec3 sable$getPlotPosition() {
		return plotPosition;
	}

	public enum RemovalReason {
		DISCARDED
	}
}
