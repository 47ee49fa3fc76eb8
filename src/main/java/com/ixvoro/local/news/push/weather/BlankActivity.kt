/*
 * An activity that runs its PushActivity base creation logic and then finishes at once, showing no
 * content of its own.
 */
package com.ixvoro.local.news.push.weather

import android.os.Bundle

import com.ixvoro.local.news.push.PushActivity

class BlankActivity : PushActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
