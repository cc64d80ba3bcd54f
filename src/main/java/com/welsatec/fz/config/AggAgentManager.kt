/*
 * Keeps two flags, session started and report-now, only to print them. Every report method writes
 * a verbose log line under one tag and sends nothing, so the call order affects only what
 * reportEvent logs.
 */
package com.welsatec.fz.config

import android.util.Log

/**
 * 统计事件上报。There is no analytics backend in this build: events are written to the log.
 */
object AggAgentManager {
    private const val TAG = "fz_AggAgentManager"

    /** 随机数命中时事件立即上报，否则攒批 */
    @Volatile
    private var rightNowReport = false

    @Volatile
    private var sessionStarted = false

    fun initAgentSdk() {
        Log.v(TAG, "init")
    }

    fun startAgentSession() {
        sessionStarted = true
        Log.v(TAG, "session start")
    }

    fun setRightNowReport(now: Boolean) {
        rightNowReport = now
    }

    fun reportEvent(event: String) {
        Log.v(TAG, "event: $event (now=$rightNowReport, session=$sessionStarted)")
    }

    fun reportEventLocal(event: String) {
        Log.v(TAG, "local event: $event")
    }

    fun reportEventNow(event: String) {
        Log.v(TAG, "event now: $event")
    }
}
