// Stand-in for the host framework's per-module context: carries the application context.
package com.bytedance.ttgame.framework.module.spi

import android.content.Context

class SubModuleContext(val appContext: Context)
