/*
 * Checks that SmelterTier.cookTime floors the base time divided by the tier speed with a minimum
 * of one tick: on tier three 200 gives 4, 149 gives 2, 30 gives 1, and tier one turns 0 into 1.
 */
package dev.yami.megasmelter.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SmelterTierTest {
    @Test
    void cookTimeDividesByTheTierSpeedAndNeverDropsBelowOneTick() {
        assertEquals(200, SmelterTier.ONE.cookTime(200));
        assertEquals(200, SmelterTier.TWO.cookTime(200));
        assertEquals(4, SmelterTier.THREE.cookTime(200));
        assertEquals(2, SmelterTier.THREE.cookTime(149));
        assertEquals(1, SmelterTier.THREE.cookTime(30));
        assertEquals(1, SmelterTier.ONE.cookTime(0));
    }
}
