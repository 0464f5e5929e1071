/*
 * Stand-in host (NeoForge's loader part): the start. It constructs the class annotated @Mod with the mod id of
 * META-INF/neoforge.mods.toml on a real event bus, posts FMLCommonSetupEvent and runs the work queued on it.
 * Arguments say what else is installed: "ns:path" registers that block (mod ns counts as loaded), a bare word is a loaded mod id.
 */
package standin;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

public final class Launcher {
	private Launcher() {
	}

	public static void main(String[] args) throws Exception {
		for (String arg : args) {
			ResourceLocation id = arg.contains(":") ? ResourceLocation.tryParse(arg) : null;
			if (id != null) {
				BuiltInRegistries.BLOCK.register(id, new Block());
			}
			ModList.get().add(id != null ? id.getNamespace() : arg);
		}

		String modId = Agent.modsToml("modId").get(0);
		ModList.get().add(modId);
		IEventBus modEventBus = BusBuilder.builder().build();
		modClass(modId).getConstructor(IEventBus.class).newInstance(modEventBus);
		modEventBus.post(new FMLCommonSetupEvent()).runQueuedWork();
	}

	/** Finds the class annotated @Mod(modId) beside the neoforge.mods.toml, as NeoForge scans a mod file. */
	private static Class<?> modClass(String modId) throws Exception {
		URI toml = ClassLoader.getSystemResource("META-INF/neoforge.mods.toml").toURI();
		if ("jar".equals(toml.getScheme())) {
			FileSystems.newFileSystem(toml, Map.of());
		}
		Path root = Path.of(toml).getParent().getParent();
		List<Path> classes;
		try (Stream<Path> files = Files.walk(root)) {
			classes = files.filter(file -> file.toString().endsWith(".class")).toList();
		}
		for (Path file : classes) {
			if (!new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains("Lnet/neoforged/fml/common/Mod;")) {
				continue;
			}
			String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
			Class<?> type = Class.forName(name);
			Mod mod = type.getAnnotation(Mod.class);
			if (mod != null && mod.value().equals(modId)) {
				return type;
			}
		}
		throw new ClassNotFoundException("No class annotated @Mod(\"" + modId + "\")");
	}
}
