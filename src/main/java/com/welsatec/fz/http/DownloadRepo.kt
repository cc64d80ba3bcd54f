package com.welsatec.fz.http

import com.welsatec.fz.FzApp

/**
 * Built on first access, and the lazy is synchronized, so one instance is shared.
 */
val repo_download: DownloadApi by lazy {
    DownloadApi.create(FzApp.getContext())
}
