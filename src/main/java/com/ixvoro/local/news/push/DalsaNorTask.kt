/*
 * Checks the morning push and then the regular push on each run, pushing each one whose canPush()
 * returns true, so both can push in the same run.
 */
package com.ixvoro.local.news.push

class DalsaNorTask : app.log2.TaskScheduler.Task2 {

    override fun execute() {
        val pushList = arrayListOf<AppPush>(
            MorningDalsaNor(),
            NormalDalsaNor()
        )
        for (item in pushList) {
            if (item.canPush()) {
                item.push()
            }
        }
    }
}
