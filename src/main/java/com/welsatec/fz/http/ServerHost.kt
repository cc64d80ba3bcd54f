/*
 * Picks the base URL for every Retrofit client from one System property.
 */
package com.welsatec.fz.http

/**
 * The one host setting: every Retrofit base URL is read here. When the System property `fz.server`
 * is set (e.g. "http://127.0.0.1:PORT/", the replacement server in stubs/server), every client
 * talks to it; otherwise each client keeps the host its code names.
 */
object ServerHost {
    const val PROPERTY = "fz.server"

    @JvmStatic
    fun baseUrl(codeHost: String): String {
        val server = System.getProperty(PROPERTY)
        // An unset, empty or whitespace-only value falls back to codeHost.
        if (server.isNullOrBlank()) return codeHost
        // A missing trailing slash is added, because Retrofit rejects a base URL that does not end
        // in "/".
        return if (server.endsWith("/")) server else "$server/"
    }
}
