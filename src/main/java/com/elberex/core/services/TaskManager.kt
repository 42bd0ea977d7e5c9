/*
 * Runs queued tasks one at a time on the main dispatcher, grouped by scope and ordered by
 * priority. add queues a task and starts run unless running is set; executeQueue then repeatedly
 * polls the first scope's head task and waits for it to signal completion. running and currentTask
 * are updated by add, cancel and the flow collector.
 */
package com.elberex.core.services

import java.util.LinkedList
import java.util.SortedMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlin.coroutines.CoroutineContext

/**
 * <h2> Tasks Manager Class</h2>
 *
 * @property queue - tasks queue to execute
 * @property job - current execution job
 */
class TaskManager() : CoroutineScope {

    /**
     * Keys sort by Scope's own ordering; each list holds that scope's tasks, highest priority
     * first.
     */
    private val queue: SortedMap<Scope, LinkedList<Task>> = sortedMapOf()
    private var job: Job? = null
    private var running: Boolean = false
    private var currentTask: Task? = null

    fun add(task: Task) {
        // A non-negative id replaces any queued task with that id in the same scope; the default
        // -1 always appends.
        if (task.id >= 0) remove(task.scope, task.id)
        val scopedTasks = queue[task.scope]
                ?: LinkedList<Task>().also { queue[task.scope] = it }
        scopedTasks.add(task)
        // The sort is stable, so equal priorities keep insertion order: adding A(1), B(5), C(5)
        // yields B, C, A.
        if (scopedTasks.size > 1) scopedTasks.sortByDescending { it.priority }
        queue[task.scope] = scopedTasks
        if (running) return
        running = true
        run()
    }

    /**
     * Counts scope keys, not individual tasks.
     */
    fun taskCount(): Int {
        return queue.size
    }

    fun remove(scope: Scope, id: Int) {
        if (currentTask?.id == id) cancel()
        queue[scope]?.removeAll { it.id == id }
    }

    fun cancel() {
        coroutineContext.cancelChildren()
        currentTask = null
        running = false
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    fun run() {
        val job = this.job
        this.job = launch(coroutineContext) {
            // Waits for the previous loop to finish cancelling before draining, so two loops do
            // not poll the queue at once.
            job?.cancelAndJoin()
            executeQueue()
        }
    }

    internal suspend fun executeQueue() {
        flow {
            while (true) {
                when {
                    queue.isEmpty() -> {
                        emit(null)
                        break
                    }
                    else -> {
                        val key = queue.firstKey()
                        val response = CompletableDeferred<Task>()
                        val task = queue[key]?.poll()
                        if (task == null) {
                            // drop scopes left empty by remove()
                            queue.remove(key)
                            continue
                        }
                        // Dropping a scope after its last task is polled lets firstKey move to the
                        // next scope.
                        if (queue[key]?.isEmpty() == true) queue.remove(key)
                        emit(task)
                        try {
                            task.execute(object : CompletableTask {
                                override suspend fun onComplete(success: Boolean) {
                                    response.complete(task)
                                }
                            })
                            // Suspends until the task body calls onComplete; the success flag is
                            // not read, and exceptions are printed so the loop continues.
                            response.await()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }.collect {
            // A null item means the queue drained, clearing running so the next add restarts the
            // loop.
            running = it != null
            currentTask = it
        }
    }

    /**
     * Create new task
     * @return [Task] task
     */
    fun newTask() = Task(this)

}
