package com.ixvoro.local.news.push

class DalsaNorTask : TaskScheduler.Task {

    /**
     * Each source is checked on its own, so morning and normal pushes can both fire in one run.
     */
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
