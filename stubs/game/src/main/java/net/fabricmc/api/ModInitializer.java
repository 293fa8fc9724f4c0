// Stand-in for Fabric loader's ModInitializer: the "main" entrypoint of a mod.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
	void onInitialize();
}
