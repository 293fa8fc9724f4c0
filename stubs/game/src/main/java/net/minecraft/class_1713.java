// Stand-in for Minecraft's SlotActionType: the kinds of clicks in a menu used here.
package net.minecraft;

public enum class_1713 {
	field_7790, field_7794
}
