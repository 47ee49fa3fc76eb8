/*
 * Runs a fixed list of tasks in order on one background thread, one minute after start and then
 * every minute. Builder collects the tasks and owns the executor. Each call to start adds another
 * schedule.
 */
package com.ixvoro.local.news.push

import android.util.Log
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class TaskScheduler private constructor(
    private val taskList: List<Task>,
    private val scheduledService: ScheduledExecutorService,
) {

    interface Task {
        fun execute()
    }

    fun start() {
        scheduledService.scheduleAtFixedRate({
            Log.d("TaskScheduler", "执行 ")
            taskList.forEach {
                try {
                    it.execute();
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }, 1, 1, TimeUnit.MINUTES)
    }

    class Builder {
        private val taskList = mutableListOf<Task>()
        private val executorService: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

        fun addTask(task: Task): Builder {
            taskList.add(task)
            return this
        }

        fun build(): TaskScheduler {
            return TaskScheduler(taskList, executorService)
        }
    }
}
