package app.ordering;

/**
 * Base of the Ordering entry points; it adds no members of its own.
 */
public abstract class ComparisonsBase {
}
