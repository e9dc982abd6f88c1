/*
 * Holds two global boolean switches, both false until something assigns them.
 */
package app.flags;

public class Flags {
    public static boolean verbose;
    public static boolean enabled;
}
