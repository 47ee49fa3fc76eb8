package tasks

import com.renrafen.lib.thread.ThreadDispatcher

/** Runs small jobs on a background thread. */
object TaskRunner {

    fun runTask(task: () -> Unit) {
        ThreadDispatcher.postWork(task)
    }
}
