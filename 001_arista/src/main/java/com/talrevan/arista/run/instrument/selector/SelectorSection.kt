package com.talrevan.arista.run.instrument.selector

import com.talrevan.arista.run.instrument.pause.PauseManager

class SelectorSection(
    private val pauseManager: PauseManager,
    private val deviceIdToManager: Map<Long, SelectorManager>,
    private val selectionIdToPosition: Map<Long, List<DevicePosition>>
) {

    fun setSelection(selectionId: Long) {
        pauseManager.whilePaused {
            // An unknown selection id, or a device id with no manager, throws here.
            val selectionPositions = selectionIdToPosition[selectionId]!!
            for (position in selectionPositions) {
                deviceIdToManager[position.deviceId]!!.setPosition(position.position)
            }
        }
    }

    fun setDeviceForSelection(device: Long, selectionId: Long) {
        if (selectionIdToPosition.containsKey(selectionId)) {
            pauseManager.whilePaused {
                // An unknown selection id, or a device that does not lead to that selection, is
                // ignored; a device without a manager throws.
                selectionIdToPosition[selectionId]!!.find { it.deviceId == device }?.let { deviceIdToManager[device]!!.setPosition(it.position) }
            }
        }
    }

}
