package w4;

/**
 * Marks a singleton that registers itself with v4.AppContextHolder.Registry.
 */
public interface Registrable {
}
