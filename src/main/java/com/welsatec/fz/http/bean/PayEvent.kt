/*
 * An empty non-data class, so equality between instances falls back to identity.
 */
package com.welsatec.fz.http.bean

class PayEvent
