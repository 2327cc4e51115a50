/*
 * Expresses run lengths given as time, volume or column volumes in millilitres, with the flow rate
 * and column volume first normalised to mL/min and mL. Time becomes volume through the flow rate,
 * and column volumes become volume through the column volume.
 */
package com.talrevan.common.quantity.converter

import com.talrevan.common.quantity.ColumnVolumes
import com.talrevan.common.quantity.FlowRate
import com.talrevan.common.quantity.Quantity
import com.talrevan.common.quantity.RunLength
import com.talrevan.common.quantity.Time
import com.talrevan.common.quantity.Volume

open class RunLengthUnitConverter(private val flowRateMillilitersPerMinute: Double?, private val columnVolumeMilliliters: Double?): UnitConverter<RunLength>(Volume.Milliliters()) {

    /**
     * A missing quantity, or one with a null amount or unit, leaves its factor null, so later time
     * or column-volume conversions throw; a linear flow rate throws here already.
     */
    constructor(flowRate: Quantity<FlowRate>? = null, columnVolume: Quantity<Volume>? = null): this(
            flowRate?.let {
                if (it.amount != null && it.unit != null) {
                    FlowRateUnitConverter().convert(it, FlowRate.Volumetric.MillilitersPerMinute())
                } else {
                    null
                }
            },
            columnVolume?.let {
                if (it.amount != null && it.unit != null) {
                    VolumeUnitConverter().convert(it, Volume.Milliliters())
                } else {
                    null
                }
            }
    )

    override fun getBaseConversionMultiplier(unit: RunLength): Double {
        // At 2 mL/min, Time.Seconds gives 2 / 60 / 1000 * 1000 ≈ 0.033 mL.
        return when(unit) {
            // Flow rate is per minute while the time base is milliseconds
            is Time -> (flowRateMillilitersPerMinute ?: throw UnsupportedConversionException(unit, Volume.Milliliters())) / 60 / 1000 * TimeUnitConverter().getBaseConversionMultiplier(unit)
            is Volume -> VolumeUnitConverter().getBaseConversionMultiplier(unit)
            is ColumnVolumes -> (columnVolumeMilliliters ?: throw UnsupportedConversionException(unit, Volume.Milliliters()))
        }
    }
}
