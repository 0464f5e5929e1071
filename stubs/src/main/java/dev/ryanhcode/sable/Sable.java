// Stand-in for Sable's main class: its public helper.
package dev.ryanhcode.sable;

public final class Sable {
	public static final ActiveSableCompanion HELPER = new ActiveSableCompanion();

	private Sable() {
	}
}
