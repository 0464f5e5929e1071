// Stand-in for Minecraft's ResourceLocation: a namespaced id such as "furniture:oak_bench".
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
	/** The id written as "namespace:path" (or "path", in minecraft), or null when it is not a valid id. */
	public static ResourceLocation tryParse(String id) {
		int colon = id.indexOf(':');
		String namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
		String path = id.substring(colon + 1);
		return namespace.matches("[a-z0-9_.-]+") && path.matches("[a-z0-9_./-]+") ? new ResourceLocation(namespace, path) : null;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getPath() {
		return path;
	}

	@Override
	public String toString() {
		return namespace + ":" + path;
	}
}
