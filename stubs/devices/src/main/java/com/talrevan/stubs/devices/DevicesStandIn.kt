// Stand-in for the instrument's device firmware, a device that is not rebuilt here.
// One websocket server at ws://localhost:<port> (port 8091 unless given as an argument) serving every
// device address of a devices.json (path given as an argument, default the server's own
// 001_arista/src/main/resources/config/devices.json): a connection to /<address> talks to that device.
// Each command is printed (one line) and acknowledged under the header its driver waits for; while
// streaming is on, the device sends its readings about once a second. The firmware kinds are in Firmware.kt.
package com.talrevan.stubs.devices

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

private val mapper = ObjectMapper()

class DevicesStandIn(address: InetSocketAddress, private val firmwares: Map<String, Firmware>) : WebSocketServer(address) {

    private val ticker = Executors.newSingleThreadScheduledExecutor { Thread(it, "readings").apply { isDaemon = true } }

    override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
        val firmware = firmwares[handshake.resourceDescriptor]
        if (firmware == null) {
            println("== refused a connection to ${handshake.resourceDescriptor}")
            conn.close(1008, "No device at ${handshake.resourceDescriptor}")
            return
        }
        conn.setAttachment(firmware)
        firmware.connect(conn)
        println("== ${firmware.path} connected (${firmware.description})")
    }

    override fun onMessage(conn: WebSocket, message: String) {
        val firmware = conn.getAttachment<Firmware>() ?: return
        println("<- ${firmware.path} $message")
        try {
            val json = mapper.readTree(message)
            val parameters = json.path("parameters").fields().asSequence().associate { it.key to it.value.asText() }
            firmware.command(json.path("command").asText(), parameters)
        } catch (e: Exception) {
            // Not acknowledged, so the driver waiting for it times out and reports the failure.
            println("!! ${firmware.path} not acknowledged: ${e.message}")
        }
    }

    override fun onClose(conn: WebSocket, code: Int, reason: String, remote: Boolean) {
        val firmware = conn.getAttachment<Firmware>() ?: return
        firmware.disconnect(conn)
        println("== ${firmware.path} disconnected ($code $reason)")
    }

    override fun onError(conn: WebSocket?, ex: Exception) = println("== error: $ex")

    override fun onStart() {
        ticker.scheduleAtFixedRate({ firmwares.values.forEach { it.tick(System.currentTimeMillis()) } }, 1, 1, TimeUnit.SECONDS)
        println("== device stand-in listening on ws://localhost:$port, devices at ${firmwares.keys.joinToString()}")
    }
}

/**
 * One firmware per address of [devicesJson] (devices sharing an address, the two pumps, share it);
 * devices without an address (the mixer) are passive and left out.
 */
fun loadFirmwares(devicesJson: File): Map<String, Firmware> {
    val instrument = Instrument()
    return mapper.readTree(devicesJson)
        .filter { it.hasNonNull("address") }
        .groupBy { "/" + it["address"].asText().trimStart('/') }
        .mapValues { (path, devices) -> firmwareOf(path, devices, instrument) }
}

private fun firmwareOf(path: String, devices: List<JsonNode>, instrument: Instrument): Firmware {
    val kinds = devices.map { it["category"].asText() to it.path("driver").asText(null) }.distinct()
    require(kinds.size == 1) { "Devices of different kinds share $path: $kinds" }
    val names = devices.joinToString { it["name"].asText() }
    return when (val kind = kinds.single()) {
        "PUMP" to null -> Pumps(path, names, instrument)
        "INLET_SELECTOR" to null -> Valve(path, names, ROTARY, (1..8).map { "Inlet$it" })
        "SAMPLE_INJECTOR" to null ->
            Valve(path, names, ROTARY, listOf("PumpToColumn", "PumpLoopToColumn", "PumpToWaste", "InjectToColumn"))
        "COLUMN_SELECTOR" to null ->
            Valve(path, names, ROTARY, listOf("Bypass") + (1..4).map { "Column$it" } + (1..4).map { "Column${it}Reverse" })
        "OUTLET_SELECTOR" to "SOLENOID_VALVE" -> Valve(path, names, SOLENOID, listOf("DeEnergize", "Energize"))
        "OUTLET_SELECTOR" to "DIVERTER_VALVE" -> Valve(path, names, DIVERTER, listOf("COLLECTOR_OR_WASTE", "OTHER_DESTINATION"))
        "BIO_DETECTOR" to null -> BioDetector(path, names, instrument)
        "PH_SENSOR" to null -> PhSensor(path, names, instrument)
        else -> throw IllegalArgumentException("No firmware for $kind at $path")
    }
}

/**
 * Arguments in any order: a number is the port, anything else the devices.json path.
 */
fun main(args: Array<String>) {
    val port = args.firstOrNull { arg -> arg.all { it.isDigit() } }?.toInt() ?: 8091
    val devicesJson = File(args.firstOrNull { arg -> !arg.all { it.isDigit() } }
        ?: "001_arista/src/main/resources/config/devices.json")
    val server = DevicesStandIn(InetSocketAddress("localhost", port), loadFirmwares(devicesJson))
    server.isReuseAddr = true
    server.start()
}
