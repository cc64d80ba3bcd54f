/*
 * Reads the three known keys out of the map the Alipay payment call returns. A null map or a
 * missing key leaves the matching field null.
 */
package com.welsatec.fz.http.bean

/**
 * The map PayTask.payV2 answers: resultStatus ("9000" paid, "6001" cancelled), result, memo.
 */
class AlipayResult(rawResult: Map<String, String>?) {
    val resultStatus: String? = rawResult?.get("resultStatus")
    val result: String? = rawResult?.get("result")
    val memo: String? = rawResult?.get("memo")

    override fun toString(): String {
        return "resultStatus={$resultStatus};memo={$memo};result={$result}"
    }
}
