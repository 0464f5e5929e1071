// Stand-in for NeoForge's FMLCommonSetupEvent: posted at common setup; the host runs the queued work after it.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {
	private final List<Runnable> work = new ArrayList<>();

	public void enqueueWork(Runnable runnable) {
		work.add(runnable);
	}

	/** The host's: runs the work queued during the event. */
	public void runQueuedWork() {
		work.forEach(Runnable::run);
	}
}
