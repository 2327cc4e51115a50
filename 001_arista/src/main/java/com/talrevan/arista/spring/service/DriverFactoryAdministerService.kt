package com.talrevan.arista.spring.service

import com.talrevan.arista.run.instrument.driver.simulated.SimulatedDriverFactoryAdminister
import com.talrevan.arista.run.instrument.driver.websocket.WebSocketDriverFactoryAdminister
import org.springframework.stereotype.Service

/**
 * Driver factory administer service
 */
@Service
class DriverFactoryAdministerService {

    /**
     * Get the driver factory administer
     */
    fun getDriverFactoryAdminister():WebSocketDriverFactoryAdminister = WebSocketDriverFactoryAdminister()

    /**
     * Get the simulated driver factory administer
     */
    fun getSimulatedDriverFactoryAdminister(): SimulatedDriverFactoryAdminister = SimulatedDriverFactoryAdminister()
}
