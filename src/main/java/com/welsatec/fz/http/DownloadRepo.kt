/*
 * Shares one DownloadApi, built from the application context, across callers.
 */
package com.welsatec.fz.http

import com.welsatec.fz.FzApp

/**
 * Built on first access, and the lazy is synchronized, so one instance is shared.
 */
val downloadApi: DownloadApi by lazy {
    DownloadApi.create(FzApp.getContext())
}
