/*
 * Holds a decoded response status code and its optional text.
 */
package com.welsatec.fz.http

class FeedbackResult {
    var status: Int = 0
    var statusText: String? = null
}
