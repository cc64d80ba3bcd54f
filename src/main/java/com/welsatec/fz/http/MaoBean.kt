package com.welsatec.fz.http

/**
 * Plain answer of the report services (Stat/AdverLog, biddingReport/report): status 200 means
 * accepted. Callers ignore it.
 */
class MaoBean(
    var status: Int = 0,
    var statusText: String? = null,
)
