package com.welsatec.fz.http.bean

/**
 * 无网络返回
 */
class NetworkError
