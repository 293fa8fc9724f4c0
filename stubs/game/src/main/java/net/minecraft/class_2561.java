// Stand-in for Minecraft's Text: literal or translated text; translations come from the
// assets/<mod id>/lang/en_us.json files of the mods on the class path.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public class class_2561 {
	private static Map<String, String> language;
	private final String literal;
	private final String key;
	private final Object[] args;

	private class_2561(String literal, String key, Object[] args) {
		this.literal = literal;
		this.key = key;
		this.args = args;
	}

	public static class_2561 method_43470(String text) {
		return new class_2561(text, null, new Object[0]);
	}

	public static class_2561 method_43471(String key) {
		return new class_2561(null, key, new Object[0]);
	}

	public static class_2561 method_43469(String key, Object... args) {
		return new class_2561(null, key, args.clone());
	}

	public String getString() {
		if (literal != null) return literal;
		String format = language().get(key);
		if (format == null) return key;
		Object[] shown = new Object[args.length];
		for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof class_2561 text ? text.getString() : args[i];
		try {
			// Java's String.format accepts any conversion such as %d; Minecraft's translations
			// allow only %s and %n$s and show other formats raw.
			return String.format(Locale.ROOT, format, shown);
		} catch (java.util.IllegalFormatException e) {
			return format;
		}
	}

	public String method_10858(int length) {
		String text = getString();
		return text.length() <= length ? text : text.substring(0, length);
	}

	@Override
	public String toString() {
		// Gives the shown string; Minecraft's Text prints its structure instead, such as its
		// literal or translation content.
		return getString();
	}

	private static synchronized Map<String, String> language() {
		if (language != null) return language;
		Map<String, String> loaded = new HashMap<>();
		ClassLoader loader = Thread.currentThread().getContextClassLoader() != null
				? Thread.currentThread().getContextClassLoader() : class_2561.class.getClassLoader();
		java.util.Set<String> namespaces = new java.util.LinkedHashSet<>();
		namespaces.add("minecraft");
		FabricLoader.getInstance().getAllMods().forEach(mod -> namespaces.add(mod.getMetadata().getId()));
		for (String namespace : namespaces) {
			try {
				for (URL url : Collections.list(loader.getResources("assets/" + namespace + "/lang/en_us.json"))) {
					try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
						Map<String, String> entries = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {}.getType());
						if (entries != null) loaded.putAll(entries);
					}
				}
			} catch (java.io.IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
		}
		language = loaded;
		return language;
	}
}
