// Stand-in for Create's SimpleRegistry: a behaviour for each block.
package com.simibubi.create.api.registry;

import java.util.HashMap;
import java.util.Map;

public class SimpleRegistry<K, V> {
	private final Map<K, V> entries = new HashMap<>();

	public void register(K key, V value) {
		entries.put(key, value);
	}

	public V get(K key) {
		return entries.get(key);
	}
}
