// Stand-in for the host framework's module lifecycle SPI: the host calls onInit once per module.
package com.bytedance.ttgame.framework.module.spi

interface ModuleLifecycle {
    fun onInit(subModuleContext: SubModuleContext)
}
