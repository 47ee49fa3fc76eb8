package com.ixvoro.local.news.push

/**
 * A push source polled by DalsaNorTask: push() is only called when canPush() returned true.
 */
interface AppPush {

    fun canPush(): Boolean

    fun push()
}
