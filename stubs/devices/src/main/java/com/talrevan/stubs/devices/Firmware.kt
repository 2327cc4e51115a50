package com.talrevan.stubs.devices

import com.fasterxml.jackson.databind.ObjectMapper
import org.java_websocket.WebSocket
import kotlin.math.PI
import kotlin.math.exp
import kotlin.math.pow
import kotlin.math.roundToLong
import kotlin.math.sin

private val mapper = ObjectMapper()

/**
 * What the devices share: the %B the pumps mix, which the detector and pH sensor readings follow.
 */
class Instrument {
    @Volatile
    var percentB = 0.0
}

/**
 * The firmware behind one address. Every command is answered `{"<ackHeader>": {"command": NAME, ...}}`
 * (the drivers only look for the header; the bio detector also reads its wavelengths from it); a
 * command it does not know is left unanswered. While streaming, [readings] go out at each [tick],
 * each message `{"<header>": {"timestamp": epoch ms, ...}}`.
 */
abstract class Firmware(val path: String, val description: String, private val ackHeader: String) {
    private var connection: WebSocket? = null
    private var streaming = false
    private var streamingSince = 0L

    @Synchronized
    fun connect(conn: WebSocket) {
        connection = conn
    }

    /**
     * Streaming ends with the connection; the device keeps its settings for the next one.
     */
    @Synchronized
    fun disconnect(conn: WebSocket) {
        if (connection != conn) return
        connection = null
        streaming = false
    }

    @Synchronized
    fun command(name: String, parameters: Map<String, String>) {
        send(mapOf(ackHeader to mapOf("command" to name) + handle(name, parameters)))
    }

    @Synchronized
    fun tick(now: Long) {
        if (!streaming) return
        readings(now, (now - streamingSince) / 1000.0).forEach { (header, values) ->
            send(mapOf(header to mapOf("timestamp" to now) + values))
        }
    }

    /**
     * Carries out a command and gives what its acknowledgement adds to the command name.
     */
    protected abstract fun handle(name: String, parameters: Map<String, String>): Map<String, Any>

    /**
     * The reading messages by header, at [now], [seconds] after streaming started.
     */
    protected open fun readings(now: Long, seconds: Double): Map<String, Map<String, Any>> = emptyMap()

    protected fun startStreaming() {
        if (!streaming) streamingSince = System.currentTimeMillis()
        streaming = true
    }

    protected fun stopStreaming() {
        streaming = false
    }

    protected fun unknown(name: String): Nothing = throw IllegalArgumentException("unknown command $name")

    protected fun Map<String, String>.number(name: String): Double =
        this[name]?.toDouble() ?: throw IllegalArgumentException("missing parameter $name")

    private fun send(message: Map<String, Any>) {
        connection?.takeIf { it.isOpen }?.send(mapper.writeValueAsString(message))
    }
}

/**
 * Pumps A and B behind one address: one flow rate for the two together (%B sets their shares) and
 * one volume accumulator (index 0) adding up flow rate times time while pumping.
 */
class Pumps(path: String, description: String, private val instrument: Instrument) :
    Firmware(path, description, "statusFromFirmware") {

    private var flowRate = 0.0
    private var pressureLimit = Double.MAX_VALUE
    private var overLimit = false
    private var pumping = false
    private var volume = 0.0
    private var volumeCountedUntil = System.currentTimeMillis()

    override fun handle(name: String, parameters: Map<String, String>): Map<String, Any> {
        countVolume(System.currentTimeMillis())
        when (name) {
            "SET_FLOW_RATE_IN_MILLILITERS_PER_MINUTE" -> flowRate = parameters.number("flowRateInMillilitersPerMinute")
            "SET_PRESSURE_LIMIT_IN_MEGA_PASCALS" -> pressureLimit = parameters.number("pressureLimitInMegaPascals")
            "SET_GRADIENT_PERCENT_B" -> instrument.percentB = parameters.number("gradientPercentBInHundredsPercent") / 100
            "RESET_VOLUME_PUMPED" -> {
                require(parameters.number("pumpVolumeAccumulatorIndex") == 0.0) { "only accumulator 0 exists" }
                volume = 0.0
            }
            "START_PUMPING" -> pumping = true
            "STOP_PUMPING" -> pumping = false
            "START_STREAMING" -> startStreaming()
            "STOP_STREAMING" -> stopStreaming()
            else -> unknown(name)
        }
        return emptyMap()
    }

    override fun readings(now: Long, seconds: Double): Map<String, Map<String, Any>> {
        countVolume(now)
        val b = instrument.percentB / 100
        // Back pressure grows with the flow rate and peaks for a half-and-half mix, the most viscous.
        val pressure = if (pumping) flowRate * (0.4 + 1.2 * b * (1 - b)) else 0.0
        if (pressure > pressureLimit != overLimit) {
            overLimit = pressure > pressureLimit
            println("!! $path pressure ${round(pressure, 3)} MPa ${if (overLimit) "above" else "back under"} the limit $pressureLimit MPa")
        }
        return mapOf(
            "pumpVolumeReadingFromFirmware" to mapOf("volumeInMilliliters" to round(volume, 6)),
            "pumpStatisticReadingsFromFirmware" to mapOf(
                "flowRateInMillilitersPerMinute" to if (pumping) flowRate else 0.0,
                "pressureInMegaPascals" to round(pressure, 3)
            )
        )
    }

    private fun countVolume(now: Long) {
        if (pumping) volume += flowRate * (now - volumeCountedUntil) / 60000.0
        volumeCountedUntil = now
    }
}

/**
 * The command, its position parameter and the acknowledgement header of one kind of valve.
 */
class ValveKind(val ackHeader: String, val command: String, val parameter: String)

val ROTARY = ValveKind("rotaryValveStatusFromFirmware", "SELECT_POSITION", "rotaryValvePosition")
val SOLENOID = ValveKind("solenoidValveStatusFromFirmware", "SELECT_POSITION", "rotaryValvePosition")
val DIVERTER = ValveKind("statusFromFirmware", "SET_ELUENT_DIVERTER_VALVE_DESTINATION", "eluentDiverterValvePosition")

/**
 * A valve that moves to one of its named [positions] (the first at power-on); an unknown name is refused.
 */
class Valve(path: String, description: String, private val kind: ValveKind, private val positions: List<String>) :
    Firmware(path, description, kind.ackHeader) {

    private var position = positions.first()

    override fun handle(name: String, parameters: Map<String, String>): Map<String, Any> {
        if (name != kind.command) unknown(name)
        val wanted = parameters[kind.parameter]
        require(wanted != null && wanted in positions) { "unknown position $wanted, not one of $positions" }
        position = wanted
        return mapOf(kind.parameter to position)
    }
}

/**
 * UV detector with two LED channels (280 and 260 nm), conductivity and temperature: a peak passes
 * every 30 seconds of the clock over a baseline, and conductivity follows %B (the salt buffer).
 */
class BioDetector(path: String, description: String, private val instrument: Instrument) :
    Firmware(path, description, "detectorStatusFromFirmware") {

    override fun handle(name: String, parameters: Map<String, String>): Map<String, Any> {
        when (name) {
            "GET_LED_WAVELENGTHS" -> return mapOf("absorbanceInMilliAu01" to 280, "absorbanceInMilliAu02" to 260)
            "TURN_ON_LEDS_AND_START_STREAMING" -> startStreaming()
            "TURN_OFF_LEDS_AND_STOP_STREAMING" -> stopStreaming()
            else -> unknown(name)
        }
        return emptyMap()
    }

    override fun readings(now: Long, seconds: Double): Map<String, Map<String, Any>> {
        val b = instrument.percentB
        // On the clock rather than the streaming time, since sensors restart streaming around valve moves.
        val peak = 300 * exp(-((now / 1000.0 % 30 - 15) / 4).pow(2))
        return mapOf(
            "detectorReadingsFromFirmware" to mapOf(
                "absorbanceInMilliAu01" to round(1.5 + 0.05 * b + peak, 3),
                "absorbanceInMilliAu02" to round(1.0 + 0.08 * b + 0.55 * peak, 3),
                "conductivityInMilliSiemensPerCentimeter" to round(1.2 + 0.9 * b, 3),
                "temperatureInCelsius" to round(22.0 + 0.5 * sin(2 * PI * seconds / 600), 3)
            )
        )
    }
}

/**
 * pH falling with %B (the acidic buffer), with a slight drift.
 */
class PhSensor(path: String, description: String, private val instrument: Instrument) :
    Firmware(path, description, "status") {

    override fun handle(name: String, parameters: Map<String, String>): Map<String, Any> {
        when (name) {
            "START_STREAMING" -> startStreaming()
            "STOP_STREAMING" -> stopStreaming()
            else -> unknown(name)
        }
        return emptyMap()
    }

    override fun readings(now: Long, seconds: Double): Map<String, Map<String, Any>> =
        mapOf("data" to mapOf("ph" to round(7.4 - 0.025 * instrument.percentB + 0.02 * sin(2 * PI * seconds / 60), 3)))
}

private fun round(value: Double, decimals: Int): Double {
    val scale = 10.0.pow(decimals)
    return (value * scale).roundToLong() / scale
}
