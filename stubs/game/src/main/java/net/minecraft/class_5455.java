// Stand-in for Minecraft's DynamicRegistryManager (recipe outputs do not depend on it here).
package net.minecraft;

public class class_5455 {
}
