// Stand-in for Fabric's Knot class loader: it defines the game's and the mods' classes itself,
// passing their bytes through the mixin transformer; the loader, the libraries and the JDK come
// from its parent. Installed as the system class loader (-Djava.system.class.loader).
package net.fabricmc.loader.impl.launch.knot;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;

import net.fabricmc.loader.impl.FabricLoaderImpl;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

import org.jetbrains.annotations.Nullable;

public final class KnotClassLoader extends ClassLoader {
	private static final String[] PARENT_PACKAGES = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "net.fabricmc.loader.",
			"net.fabricmc.api.", "org.spongepowered.", "org.objectweb.", "com.google.", "org.slf4j.", "io.netty.", "it.unimi.",
			"org.jetbrains.", "org.junit.", "org.opentest4j.", "org.apiguardian.", "org.apache."};
	private static KnotClassLoader instance;
	private boolean mixinStarted;

	public KnotClassLoader(ClassLoader parent) {
		super("knot", parent);
		instance = this;
	}

	@Nullable
	public static KnotClassLoader instance() {
		return instance;
	}

	static boolean isGameClass(String name) {
		for (String prefix : PARENT_PACKAGES) {
			if (name.startsWith(prefix)) return false;
		}
		return true;
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		if (!isGameClass(name)) return super.loadClass(name, resolve);
		synchronized (getClassLoadingLock(name)) {
			Class<?> loaded = findLoadedClass(name);
			if (loaded == null) {
				byte[] bytes = classBytes(name);
				if (bytes == null) throw new ClassNotFoundException(name);
				startMixin();
				byte[] transformed = MixinServiceKnot.transformer() == null ? bytes
						: MixinServiceKnot.transformer().transformClassBytes(name, name, bytes);
				loaded = defineClass(name, transformed, 0, transformed.length);
			}
			if (resolve) resolveClass(loaded);
			return loaded;
		}
	}

	/** The untransformed bytes of a class on the class path, or null. */
	@Nullable
	byte[] classBytes(String name) {
		try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
			return in == null ? null : in.readAllBytes();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Boots Mixin with every mod's mixin configs before the first game class is defined. */
	private synchronized void startMixin() {
		if (mixinStarted) return;
		mixinStarted = true;
		MixinBootstrap.init();
		for (String config : FabricLoaderImpl.instance().getMixinConfigs()) Mixins.addConfiguration(config);
		try {
			Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
			gotoPhase.setAccessible(true);
			gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
			gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("could not start Mixin", e);
		}
	}
}
