/*
 * Immutable holder for a single tag string, with no other state.
 */
package com.welsatec.fz.http.bean

class CheckTabEvent(val tag: String)
