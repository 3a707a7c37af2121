package com.dorvolix.renraro.news.channel

import io.flutter.plugin.common.MethodChannel

/** Keeps the pending Flutter result of each call under its method name, for a later answer. */
object FlutterMiniMethodChannelObject {
    private val methodChannelResults = HashMap<String, MethodChannel.Result>()

    fun setMethodChannelResult(method: String, result: MethodChannel.Result) {
        methodChannelResults[method] = result
    }

    fun getMethodChannelResult(method: String): MethodChannel.Result? = methodChannelResults[method]
}
