/*
 * Holds one read-only money string, set once at construction.
 */
package com.welsatec.fz.http.bean

class WithdrawSucEvent(val money: String) {
}
