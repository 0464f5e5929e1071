// Stand-in for Minecraft's Direction: the six faces, with their axis and the yaw a horizontal one faces.
package net.minecraft.core;

public enum Direction {
	DOWN(-1, Axis.Y),
	UP(-1, Axis.Y),
	NORTH(2, Axis.Z),
	SOUTH(0, Axis.Z),
	WEST(1, Axis.X),
	EAST(3, Axis.X);

	private final int horizontalIndex;
	private final Axis axis;

	Direction(int horizontalIndex, Axis axis) {
		this.horizontalIndex = horizontalIndex;
		this.axis = axis;
	}

	public Axis getAxis() {
		return axis;
	}

	public float toYRot() {
		return (horizontalIndex & 3) * 90;
	}

	public enum Axis {
		X, Y, Z;

		public boolean isHorizontal() {
			return this != Y;
		}
	}
}
