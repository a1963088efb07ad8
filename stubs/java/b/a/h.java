package b.a;

/**
 * Stand-in for an obfuscated part of the Crittercism SDK that the given com.crittercism.a.a_2
 * only creates as a field value. Nothing in the given code calls a member of it.
 */
public class h {
}
