/*
 * A name and URL pair, both nullable and defaulting to empty strings.
 */
package com.welsatec.fz.http.bean

data class PVideoUser(

    var name: String? = "",

    var url: String? = ""
)
