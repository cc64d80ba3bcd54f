/*
 * Declares a top-level function that does nothing, compiled into the JVM class Stubs.
 */
@file:JvmName("Stubs")

package experimental

import kotlin.SinceKotlin

@SinceKotlin("1.6")
fun noOp() = Unit
