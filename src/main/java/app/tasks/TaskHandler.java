package app.tasks;

/**
 * Interface for handling Tasks
 */
public interface TaskHandler {

    /**
     * Runs the task and returns whatever its execute produced.
     */
    interface Task {
        Object execute();
    }

    Object handle(Task databaseTask);

}
