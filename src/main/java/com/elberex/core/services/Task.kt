package com.elberex.core.services

/**
 * <h2> Task Describer Class</h2>
 * Contains information about a task to be executed
 *
 * @param taskManager - Task Manager that controls current task
 * @property id - Task ID, `-1` is default => no queued task with the same ID gets replaced
 * @property scope - Scope of the task, `{scopeName:scopePriority}`, `Scope("", 0)` is default
 * @property priority - Task priority in queue, `0` is default
 * @property call - Task execution method
 */
class Task(private val taskManager: TaskManager) {

    /**
     * Non-negative ids make TaskManager.add remove queued tasks with the same id in the same scope
     * before this one is queued; -1 skips that step.
     */
    internal var id: Int = -1
    internal var scope = Scope("", 0)
    internal var priority = 0
    private var call: RunnableTask? = null

    /**
     * Set Task ID
     * @param value New task ID
     * @return task object
     */
    fun id(value: Int): Task {
        this.id = value
        return this
    }

    /**
     * Set task scope
     * @param value New task scope
     * @return task object
     */
    fun scope(value: Scope): Task {
        this.scope = value
        return this
    }
    /**
     * Set task scope
     * @param value Scope name
     * @param priority Scope priority
     * @return task object
     */
    fun scope(value: String, priority: Int): Task {
        scope = Scope(value, priority)
        return this
    }

    /**
     * Set task priority
     * @param value New task priority
     * @return task object
     */
    fun priority(value: Int): Task {
        this.priority = value
        return this
    }

    /**
     * Set task body
     * @param runnable Function to run
     */
    fun run(runnable: suspend (CompletableTask) -> Unit) {
        // Wraps the lambda so the manager can call it with a completion callback; the queue waits
        // for onComplete before taking the next task.
        this.call = object : RunnableTask {
            override suspend fun onRun(complete: CompletableTask) {
                runnable.invoke(complete)
            }
        }
        // Queuing happens here, so scope, id and priority must be set before run(); later changes
        // do not re-sort the queue.
        taskManager.add(this)
    }

    internal suspend fun execute(back: CompletableTask) {
        // With no body set this returns without calling back, and the manager's await never
        // finishes.
        call?.onRun(back)
    }

    override fun toString(): String = "id: $id"

}
