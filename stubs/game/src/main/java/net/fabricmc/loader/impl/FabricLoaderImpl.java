// Stand-in for Fabric loader's FabricLoaderImpl: finds mods from fabric.mod.json on the class path and runs their entrypoints.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.VersionParsingException;
import net.fabricmc.loader.api.metadata.ModMetadata;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class FabricLoaderImpl implements FabricLoader {
	private static final Logger LOGGER = LoggerFactory.getLogger("FabricLoader");
	/**
	 * Fixed in this stub; Fabric reads the game version from the game jar it launches instead of
	 * using a constant.
	 */
	public static final String MINECRAFT_VERSION = "1.20.1";
	private static FabricLoaderImpl instance;
	private static boolean initialized, clientInitialized;

	private final Map<String, Mod> mods = new LinkedHashMap<>();
	private final Map<String, Object> entrypointInstances = new HashMap<>();
	private final ClassLoader classLoader;

	public static synchronized FabricLoaderImpl instance() {
		if (instance == null) instance = new FabricLoaderImpl();
		return instance;
	}

	private FabricLoaderImpl() {
		ClassLoader context = Thread.currentThread().getContextClassLoader();
		classLoader = context != null ? context : FabricLoaderImpl.class.getClassLoader();
		addBuiltin("minecraft", "Minecraft", MINECRAFT_VERSION);
		addBuiltin("java", System.getProperty("java.vm.name", "Java"), Integer.toString(Runtime.version().feature()));
		discover();
	}

	// Runs every "main" entrypoint once per JVM.
	public static synchronized void initialize() {
		if (initialized) return;
		initialized = true;
		// A throwing entrypoint stops the loop here, unlike Fabric, which runs the remaining
		// entrypoints and rethrows the collected failures afterwards.
		for (ModInitializer init : instance().getEntrypoints("main", ModInitializer.class)) init.onInitialize();
	}

	// Runs every "client" entrypoint once per JVM, after the main ones.
	public static synchronized void initializeClient() {
		initialize();
		if (clientInitialized) return;
		clientInitialized = true;
		for (ClientModInitializer init : instance().getEntrypoints("client", ClientModInitializer.class)) init.onInitializeClient();
	}

	private void addBuiltin(String id, String name, String version) {
		try {
			mods.put(id, new Mod(id, name, Version.parse(version), Map.of(), List.of()));
		} catch (VersionParsingException e) {
			throw new IllegalStateException(e);
		}
	}

	private void discover() {
		Set<String> seen = new LinkedHashSet<>();
		Enumeration<URL> urls;
		try {
			urls = classLoader.getResources("fabric.mod.json");
		} catch (IOException e) {
			throw new IllegalStateException("Could not list fabric.mod.json resources", e);
		}
		while (urls.hasMoreElements()) {
			URL url = urls.nextElement();
			if (!seen.add(url.toString())) continue;
			Mod mod = read(url);
			if (mods.containsKey(mod.id)) {
				LOGGER.warn("Duplicate mod id '{}' in {}; keeping the first one", mod.id, url);
				continue;
			}
			mods.put(mod.id, mod);
		}
	}

	private static Mod read(URL url) {
		JsonObject json;
		try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
			json = JsonParser.parseReader(reader).getAsJsonObject();
		} catch (IOException | RuntimeException e) {
			throw new IllegalStateException("Could not read " + url, e);
		}
		String id = string(json, "id", url);
		String versionString = string(json, "version", url);
		Version version;
		try {
			version = Version.parse(versionString);
		} catch (VersionParsingException e) {
			throw new IllegalStateException("Bad version in " + url, e);
		}
		String name = json.has("name") ? json.get("name").getAsString() : id;
		Map<String, List<String>> entrypoints = new LinkedHashMap<>();
		if (json.has("entrypoints")) {
			for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("entrypoints").entrySet()) {
				List<String> classes = new ArrayList<>();
				// An object entry's "adapter" field is ignored and only "value" is kept; Fabric
				// passes the value to the named language adapter.
				for (JsonElement el : asList(e.getValue())) classes.add(el.isJsonObject() ? el.getAsJsonObject().get("value").getAsString() : el.getAsString());
				entrypoints.put(e.getKey(), List.copyOf(classes));
			}
		}
		List<String> mixins = new ArrayList<>();
		if (json.has("mixins")) {
			// An object entry's "environment" field is ignored, so every config is applied on this
			// client; Fabric leaves out configs marked for the other side.
			for (JsonElement el : asList(json.get("mixins"))) mixins.add(el.isJsonObject() ? el.getAsJsonObject().get("config").getAsString() : el.getAsString());
		}
		return new Mod(id, name, version, entrypoints, List.copyOf(mixins));
	}

	private static String string(JsonObject json, String key, URL url) {
		JsonElement el = json.get(key);
		if (el == null || !el.isJsonPrimitive()) throw new IllegalStateException("Missing \"" + key + "\" in " + url);
		return el.getAsString();
	}

	private static List<JsonElement> asList(JsonElement el) {
		if (!el.isJsonArray()) return List.of(el);
		List<JsonElement> list = new ArrayList<>();
		el.getAsJsonArray().forEach(list::add);
		return list;
	}

	@Override
	public boolean isModLoaded(String id) { return mods.containsKey(id); }

	@Override
	public Optional<ModContainer> getModContainer(String id) { return Optional.ofNullable(mods.get(id)); }

	@Override
	public Collection<ModContainer> getAllMods() { return Collections.unmodifiableCollection(mods.values()); }

	// Each listed class is instantiated once (shared between keys) and returned in mod discovery order.
	@Override
	public synchronized <T> List<T> getEntrypoints(String key, Class<T> type) {
		List<T> result = new ArrayList<>();
		for (Mod mod : mods.values()) {
			for (String className : mod.entrypoints.getOrDefault(key, List.of())) {
				Object entrypoint = entrypointInstances.get(className);
				if (entrypoint == null) {
					try {
						// Only a plain class name with a public no-argument constructor works
						// here; Fabric's default adapter also accepts "Class::field" and
						// "Class::method" references, which this lookup fails on.
						entrypoint = Class.forName(className, true, classLoader).getConstructor().newInstance();
					} catch (ReflectiveOperationException | LinkageError e) {
						throw new IllegalStateException("Could not create entrypoint " + className + " of mod " + mod.id, e);
					}
					entrypointInstances.put(className, entrypoint);
				}
				if (!type.isInstance(entrypoint)) {
					throw new IllegalStateException("Entrypoint " + className + " of mod " + mod.id + " is not a " + type.getName());
				}
				result.add(type.cast(entrypoint));
			}
		}
		return result;
	}

	public List<String> getMixinConfigs() {
		List<String> configs = new ArrayList<>();
		for (Mod mod : mods.values()) configs.addAll(mod.mixins);
		return configs;
	}

	private record Mod(String id, String name, Version version, Map<String, List<String>> entrypoints, List<String> mixins)
			implements ModContainer, ModMetadata {
		@Override
		public ModMetadata getMetadata() { return this; }

		@Override
		public String getId() { return id; }

		@Override
		public Version getVersion() { return version; }

		@Override
		public String getName() { return name; }
	}
}
