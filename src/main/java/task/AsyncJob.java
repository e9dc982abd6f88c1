/*
 * Empty generic interface that AsyncTask2 implements; it declares no methods.
 */
package task;

public interface AsyncJob<Params> {
}
