package dev.yami.megasmelter.block;

/** The three smelter variants. */
public enum SmelterTier {
	/** Base speed, needs fuel. */
	ONE("mega_smelter", true, 1),
	/** Base speed, no fuel needed. */
	TWO("mega_smelter_2", false, 1),
	/** 50x speed, no fuel needed. */
	THREE("mega_smelter_3", false, 50);

	private final String id;
	private final boolean needsFuel;
	private final int speed;

	SmelterTier(String id, boolean needsFuel, int speed) {
		this.id = id;
		this.needsFuel = needsFuel;
		this.speed = speed;
	}

	public String id() {
		return id;
	}

	public boolean needsFuel() {
		return needsFuel;
	}

	public int speed() {
		return speed;
	}

	/** The storage browser is a Tier Three-only feature. */
	public boolean hasStorageBrowser() {
		return this == THREE;
	}

	/** Adjusted cook time: recipe time divided by speed, at least one tick. */
	public int cookTime(int recipeCookTime) {
		// Integer division truncates. 200 ticks at speed 50 gives 4. Recipe times under the speed
		// give 0 and are raised to 1. Speed must not be zero.
		return Math.max(1, recipeCookTime / speed);
	}
}
