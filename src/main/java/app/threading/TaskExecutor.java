/*
 * Empty interface with no methods; DefaultTaskExecutor implements it.
 */
package app.threading;

public interface TaskExecutor {

}
