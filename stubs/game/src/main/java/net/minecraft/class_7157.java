// Stand-in for Minecraft's CommandRegistryAccess (no argument types here need it).
package net.minecraft;

public class class_7157 {
}
