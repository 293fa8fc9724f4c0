/*
 * Sets up the mod when the game loads. The static fields build three smelter blocks, one item per
 * block, a single block entity type shared by all three blocks, and one screen handler type.
 * onInitialize then registers these objects under ids taken from each tier. It also registers the
 * network receivers, tries to enable the AE2 bridge, adds the three items to a creative tab's
 * entries, and adds a "megasmelter" command that runs SelfTest and reports each result.
 */
package dev.yami.megasmelter;

import dev.yami.megasmelter.block.MegaSmelterBlock;
import dev.yami.megasmelter.block.MegaSmelterBlockEntity;
import dev.yami.megasmelter.block.SmelterTier;
import dev.yami.megasmelter.net.StorageSync;
import dev.yami.megasmelter.screen.MegaSmelterScreenHandler;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.VersionParsingException;
import net.fabricmc.loader.api.metadata.version.VersionPredicate;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2170;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_3917;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MegaSmelter implements ModInitializer {
	public static final String MOD_ID = "megasmelter";
	public static final Logger LOGGER = LoggerFactory.getLogger("MegaSmelter");
	private static final String AE2_MOD_ID = "ae2";
	/**
	 * The range is parsed by VersionPredicate. An installed AE2 whose version falls outside it
	 * leaves the integration off, and a warning is logged.
	 */
	private static final String AE2_SUPPORTED_VERSIONS = ">=15.4.10 <16";
	/**
	 * The bridge is named by a string and loaded by reflection, so this class holds no direct
	 * reference to it. It is loaded only after the mod-present and version checks pass.
	 */
	private static final String AE2_BRIDGE = "dev.yami.megasmelter.compat.ae2.Ae2StorageBridge";

	/**
	 * Pairs MOD_ID with the given path. Every registration below goes through this method, so all
	 * ids share the megasmelter namespace.
	 */
	public static class_2960 id(String path) {
		return new class_2960(MOD_ID, path);
	}

	public static final MegaSmelterBlock BLOCK = new MegaSmelterBlock(SmelterTier.ONE);
	public static final MegaSmelterBlock BLOCK_2 = new MegaSmelterBlock(SmelterTier.TWO);
	public static final MegaSmelterBlock BLOCK_3 = new MegaSmelterBlock(SmelterTier.THREE);
	public static final class_1747 ITEM = new class_1747(BLOCK, new class_1792.class_1793());
	public static final class_1747 ITEM_2 = new class_1747(BLOCK_2, new class_1792.class_1793());
	public static final class_1747 ITEM_3 = new class_1747(BLOCK_3, new class_1792.class_1793());
	/**
	 * One type is valid for all three blocks, so every tier creates the same block entity class.
	 */
	public static final class_2591<MegaSmelterBlockEntity> BLOCK_ENTITY =
			FabricBlockEntityTypeBuilder.create(MegaSmelterBlockEntity::new, BLOCK, BLOCK_2, BLOCK_3).build();
	public static final class_3917<MegaSmelterScreenHandler> SCREEN_HANDLER =
			new ExtendedScreenHandlerType<>(MegaSmelterScreenHandler::new);

	@Override
	public void onInitialize() {
		// Each tier's block and its item are registered under the same tier id.
		class_2378.method_10230(class_7923.field_41175, id(SmelterTier.ONE.id()), BLOCK);
		class_2378.method_10230(class_7923.field_41175, id(SmelterTier.TWO.id()), BLOCK_2);
		class_2378.method_10230(class_7923.field_41175, id(SmelterTier.THREE.id()), BLOCK_3);
		class_2378.method_10230(class_7923.field_41178, id(SmelterTier.ONE.id()), ITEM);
		class_2378.method_10230(class_7923.field_41178, id(SmelterTier.TWO.id()), ITEM_2);
		class_2378.method_10230(class_7923.field_41178, id(SmelterTier.THREE.id()), ITEM_3);
		// The block entity type and the screen handler type both use the id "mega_smelter", which
		// is also tier one's block and item id.
		class_2378.method_10230(class_7923.field_41181, id("mega_smelter"), BLOCK_ENTITY);
		class_2378.method_10230(class_7923.field_41187, id("mega_smelter"), SCREEN_HANDLER);
		StorageSync.registerServerReceivers();
		// This runs after the mod's own objects are registered. A failure inside it is logged and
		// does not stop the rest of initialization.
		registerOptionalAe2Bridge();

		ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197).register(entries -> {
			entries.method_45421(ITEM);
			entries.method_45421(ITEM_2);
			entries.method_45421(ITEM_3);
		});

		// Only sources that pass method_9259(2) may run the command.
		CommandRegistrationCallback.EVENT.register((dispatcher, access, env) ->
				dispatcher.register(class_2170.method_9247("megasmelter")
						.requires(src -> src.method_9259(2))
						.executes(ctx -> {
							var src = ctx.getSource();
							// Falls back to the server's method_30002 world when the command
							// source has no world of its own.
							var world = src.method_9225() != null ? src.method_9225() : src.method_9211().method_30002();
							int failed = 0;
							for (var r : SelfTest.run(world)) {
								String mark = r.passed() ? "PASS" : "FAIL";
								if (!r.passed()) failed++;
								src.method_9226(() -> class_2561.method_43470("[" + mark + "] " + r.name() + " - " + r.detail()), false);
							}
							// The lambda below can only capture an effectively final variable, so
							// the running counter is copied here.
							int failedCount = failed;
							src.method_9226(() -> class_2561.method_43470(failedCount == 0 ? "All checks passed." : failedCount + " check(s) failed."), false);
							// The command returns 1 when every check passes and 0 otherwise. For
							// example, two failures print "2 check(s) failed." and return 0.
							return failedCount == 0 ? 1 : 0;
						})));

		LOGGER.info("Mega Smelter loaded");
	}

	/**
	 * Returns quietly when AE2 is absent. Parse, reflection and linkage errors are caught and
	 * logged, so a broken bridge never aborts initialization.
	 */
	private static void registerOptionalAe2Bridge() {
		var loader = FabricLoader.getInstance();
		if (!loader.isModLoaded(AE2_MOD_ID)) {
			return;
		}

		// A mod reported as loaded can still have no container, so the empty case is guarded.
		ModContainer container = loader.getModContainer(AE2_MOD_ID).orElse(null);
		if (container == null) {
			return;
		}

		try {
			VersionPredicate supported = VersionPredicate.parse(AE2_SUPPORTED_VERSIONS);
			if (!supported.test(container.getMetadata().getVersion())) {
				LOGGER.warn("AE2 {} is outside supported range {}; integration disabled",
						container.getMetadata().getVersion().getFriendlyString(),
						AE2_SUPPORTED_VERSIONS);
				return;
			}
			// The true argument runs the class's static initializer. The no-argument static
			// register method is then invoked with a null receiver.
			Class<?> bridge = Class.forName(AE2_BRIDGE, true, MegaSmelter.class.getClassLoader());
			bridge.getMethod("register").invoke(null);
			LOGGER.info("AE2 storage integration enabled for {}",
					container.getMetadata().getVersion().getFriendlyString());
		} catch (VersionParsingException | ReflectiveOperationException | LinkageError e) {
			// LinkageError is caught as well, so missing or mismatched classes that surface while
			// loading the bridge are also only logged.
			LOGGER.error("Could not enable optional AE2 storage integration", e);
		}
	}
}
