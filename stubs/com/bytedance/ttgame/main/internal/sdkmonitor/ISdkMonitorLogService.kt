// Stand-in for the host's SDK monitor log service, with the plain implementation the host
// registers: each line goes to standard output with its level and tags.
package com.bytedance.ttgame.main.internal.sdkmonitor

interface ISdkMonitorLogService {
    fun newModuleLogger(moduleTag: String): IModuleLogger
}

interface IModuleLogger {
    fun d(tag: String, msg: String?)

    fun i(tag: String, msg: String?)

    fun w(tag: String, msg: String?, t: Throwable?)
}

class StdoutLogService : ISdkMonitorLogService {
    override fun newModuleLogger(moduleTag: String) = object : IModuleLogger {
        override fun d(tag: String, msg: String?) = print("D", tag, msg)

        override fun i(tag: String, msg: String?) = print("I", tag, msg)

        override fun w(tag: String, msg: String?, t: Throwable?) = print("W", tag, if (t == null) msg else "$msg $t")

        private fun print(level: String, tag: String, msg: String?) = println("$level/$moduleTag/$tag: $msg")
    }
}
