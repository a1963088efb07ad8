package b.a;

import java.util.UUID;

/**
 * Stand-in for an obfuscated helper of the Crittercism SDK whose b() gives the given
 * com.crittercism.a.a_2 its constant {@code a}. The given code does not show what the SDK's
 * value is; this stand-in hands out a fresh random id.
 */
public class d {

	public static String b() {
		return UUID.randomUUID().toString();
	}
}
