/*
 * Empty class with no members, so only its type carries meaning.
 */
package com.welsatec.fz.http.bean

class WalletPageEmpty
