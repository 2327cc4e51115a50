/*
 * Turns sensor data readings into measurement-recorded messages and sends them through the message
 * sender. The overloads chain together. The reading-only overload stamps the reading with the
 * session duration and pumped volume from the state manager. The next one splits a reading into
 * its measurement type values. The last one builds and sends one message for each value.
 */
package com.talrevan.arista.run.message

import com.talrevan.arista.run.instrument.sensor.reading.DataReading
import com.talrevan.arista.run.instrument.sensor.reading.MeasurementTypeValue
import com.talrevan.arista.run.state.StateManager
import com.talrevan.arista.run.state.field.SessionDurationField
import com.talrevan.arista.spring.service.MessageSenderService
import com.talrevan.arista.transport.message.arista.MeasurementRecordedMessage
import com.talrevan.arista.transport.message.arista.field.run.measurement.VolumePumpedField
import java.math.BigDecimal

class MeasurementManager(
    private val messageSenderService: MessageSenderService,
    private val stateManager: StateManager
) {
    fun registerMeasurement(
       dataReading: DataReading,
    ) {
        val runTime = stateManager.getState(SessionDurationField()) as Long
        // The pumped volume falls back to 0.0 when the state has no value for it yet.
        val runVolume = (stateManager.getState(VolumePumpedField()) as BigDecimal?)?.toDouble() ?: 0.0;
        registerMeasurement(runTime, runVolume, dataReading)
    }
    fun registerMeasurement(
        runTime: Long,
        runVolume: Double,
        dataReading: DataReading,
    ) {
        // Every message from one reading shares the same run time and volume, and a reading with
        // no measurement values sends nothing.
        for (measurement in dataReading.getMeasurementTypeValues()) {
            registerMeasurement(runTime, runVolume, measurement)
        }
    }
    fun registerMeasurement(
        runTime: Long,
        runVolume: Double,
        measurement: MeasurementTypeValue
    ) {
        // The measurement value is converted to Double because the message carries it in that
        // form.
        messageSenderService.send(
            MeasurementRecordedMessage(
                runTime,
                runVolume,
                measurement.type,
                measurement.value.toDouble()
            )
        )
    }
}
