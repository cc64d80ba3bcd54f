/*
 * Declares an empty class with no members, so its instances carry only their type.
 */
package com.welsatec.fz.http.bean

class TokenChange
