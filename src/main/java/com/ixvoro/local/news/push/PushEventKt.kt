package com.ixvoro.local.news.push

/** Logs the event named by this text, without parameters. */
fun String.logEvent() = PushManager.logEvent(this)
