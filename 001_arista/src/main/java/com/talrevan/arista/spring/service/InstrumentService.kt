/*
 * Holds at most one instrument session at a time: either a run of procedures or manual control, on
 * WebSocket drivers or simulated ones. Each public start method picks a driver factory administer
 * and funnels into startSession, which creates the session under a fair lock and installs a
 * listener that clears the state when the session ends. The control methods forward to the current
 * session under the same lock and do nothing when no session exists. The simulated administer is
 * kept only while a simulated session is live, so measurements can be fed to it.
 */
package com.talrevan.arista.spring.service

import com.talrevan.arista.model.configuration.InstrumentConfiguration
import com.talrevan.arista.model.instruction.Instruction
import com.talrevan.arista.model.procedure.Procedure
import com.talrevan.arista.run.InstrumentSession
import com.talrevan.arista.run.InstrumentSessionEndedListener
import com.talrevan.arista.run.instrument.driver.DriverFactoryAdminister
import com.talrevan.arista.run.instrument.driver.simulated.SimulatedDriverFactoryAdminister
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import org.springframework.stereotype.Service

/**
 * Process control service
 */
@Service
class InstrumentService(
        private val runCreatorService: RunCreatorService,
        private val manualControlCreatorService: ManualControlCreatorService,
        private val driverFactoryAdministerService: DriverFactoryAdministerService
) {

    /**
     * The lock is fair, so waiting threads get it in arrival order; it guards session start and
     * every forwarded control call.
     */
    private val control = ReentrantLock(true)

    /**
     * Set only when the current session uses simulated drivers; cleared when that session ends or
     * fails to start.
     */
    private var simulatedDriverFactoryAdminister: SimulatedDriverFactoryAdminister? = null
    /**
     * Non-null while a session is active, which makes startSession refuse a second one.
     */
    private var instrumentSession: InstrumentSession? = null

    /**
     * Start simulated manual control
     */
    fun startSimulatedManualControl() {
        startManualControl(driverFactoryAdministerService.getSimulatedDriverFactoryAdminister())
    }

    /**
     * Start manual control
     */
    fun startManualControl() {
        startManualControl(driverFactoryAdministerService.getDriverFactoryAdminister())
    }

    /**
     * Start simulated run
     */
    fun startSimulatedRun(instrumentConfiguration: InstrumentConfiguration, procedures: List<Procedure>) {
        startRun(driverFactoryAdministerService.getSimulatedDriverFactoryAdminister(), instrumentConfiguration, procedures)
    }

    /**
     * Start run
     */
    fun startRun(instrumentConfiguration: InstrumentConfiguration, procedures: List<Procedure>) {
        startRun(driverFactoryAdministerService.getDriverFactoryAdminister(), instrumentConfiguration, procedures)
    }

    /**
     * Pause the process
     */
    fun pause(message:String?=null, affirmation: String?=null, type:String?=null) {
        control.withLock {
            instrumentSession?.pause(message, affirmation, type)
        }
    }

    /**
     * Resume the process
     */
    fun resume() {
        control.withLock{
            instrumentSession?.resume()
        }
    }

    /**
     * End the process
     */
    fun stop(message:String?=null) {
        control.withLock{
            instrumentSession?.stop(message)
        }
    }

    /**
     * Add instructions to the process
     */
    fun addInstructions(instructions: List<Instruction>) {
        control.withLock{
            instrumentSession?.addInstructions(instructions)
        }
    }

    /**
     * Add priority instructions to the process
     */
    fun addPriorityInstructions(instructions: List<Instruction>) {
        control.withLock{
            instrumentSession?.addPriorityInstructions(instructions)
        }
    }

    /**
     * Register simulated measurements
     */
    fun registerSimulatedMeasurements(measurements: Map<String, List<Double>>) {
        // Needs an active simulated session; otherwise the field is null and !! throws
        // NullPointerException.
        simulatedDriverFactoryAdminister!!.registerMeasurements(measurements)
    }

    private fun startManualControl(driverFactoryAdminister: DriverFactoryAdminister) {
        startSession(driverFactoryAdminister) { instrumentSessionEndedListener ->
            manualControlCreatorService.createManualControlSession(
                driverFactoryAdminister,
                instrumentSessionEndedListener
            )
        }
    }

    /**
     * Passes the administer to the run creator together with the end listener that startSession
     * builds.
     */
    private fun startRun(driverFactoryAdminister: DriverFactoryAdminister, configuration: InstrumentConfiguration, procedures: List<Procedure>) {
        startSession(driverFactoryAdminister) { instrumentSessionEndedListener ->
            runCreatorService.createRun(driverFactoryAdminister,configuration,procedures,instrumentSessionEndedListener)
        }
    }

    /**
     * The caller supplies only how to create the session; this method owns the single-session
     * check, the lock and the cleanup around creation.
     */
    private fun startSession(driverFactoryAdminister: DriverFactoryAdminister, createSession:(instrumentSessionEndedListener:InstrumentSessionEndedListener) -> InstrumentSession) {
        control.withLock {
            if (instrumentSession!=null) throw Exception("Instrument is already in a session.")
            // Recorded before creation, so the simulated administer is reachable as soon as the
            // session exists.
            if (driverFactoryAdminister is SimulatedDriverFactoryAdminister) simulatedDriverFactoryAdminister = driverFactoryAdminister
            try {
                // The listener releases driver resources and resets both fields, which is what
                // lets the next start call succeed.
                instrumentSession = createSession(object: InstrumentSessionEndedListener {
                    override fun ended() {
                        driverFactoryAdminister.cleanupResources()
                        instrumentSession = null
                        simulatedDriverFactoryAdminister = null
                    }
                })
            } catch (e:Exception) {
                // If creation throws, instrumentSession was never assigned, so only the driver
                // resources and the simulated field need undoing before the exception goes back to
                // the caller.
                driverFactoryAdminister.cleanupResources()
                simulatedDriverFactoryAdminister = null
                throw e
            }
        }
    }
}
