/*
 * Runs a list of Task2 jobs once a minute on one background thread. Builder collects the tasks and
 * creates a single-thread scheduled executor, build hands both to the scheduler, and start
 * schedules runTasks to run them in insertion order.
 */
package app.log2

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class TaskScheduler private constructor(
    private val tasks: List<Task2>,
    private val executor: ScheduledExecutorService
) {

    fun start() {
        // With a fixed delay, each round starts one minute after the previous round finishes;
        // calling start again adds a second schedule on the same executor.
        executor.scheduleWithFixedDelay(
            { runTasks(this) },
            1,  // 初始延迟 1 分钟
            1,  // 周期间隔 1 分钟
            TimeUnit.MINUTES
        )
    }

    // 任务接口
    interface Task2 {
        fun execute()
    }
    companion object {
        private fun runTasks(scheduler: TaskScheduler) {
            AppLogger.instance.log("TaskScheduler", "执行 ")
            for (task in scheduler.tasks) {
                // Catching per task keeps one failure from skipping the remaining tasks and keeps
                // any exception from escaping, which would cancel all later runs.
                try {
                    task.execute()
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        }
    }


    // 构造器通过 Builder 模式进行包装
    class Builder {
        private val tasks: MutableList<Task2> = mutableListOf()
        private val executor = Executors.newSingleThreadScheduledExecutor()

        fun addTask(task: Task2): Builder {
            tasks.add(task)
            return this
        }

        fun build(): TaskScheduler {
            return TaskScheduler(tasks, executor)
        }
    }


}
