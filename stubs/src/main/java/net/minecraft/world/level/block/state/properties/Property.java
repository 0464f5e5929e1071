// Stand-in for Minecraft's Property: a named block state property, and the value a block's default state has.
package net.minecraft.world.level.block.state.properties;

public final class Property<T extends Comparable<T>> {
	private final String name;
	private final T defaultValue;

	public Property(String name, T defaultValue) {
		this.name = name;
		this.defaultValue = defaultValue;
	}

	public T getDefaultValue() {
		return defaultValue;
	}

	@Override
	public String toString() {
		return name;
	}
}
