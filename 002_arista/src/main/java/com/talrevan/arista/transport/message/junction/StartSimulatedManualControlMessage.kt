package com.talrevan.arista.transport.message.junction

/**
 * Message sent to Junction to start a simulated manual control session.
 */
class StartSimulatedManualControlMessage : StartManualControlMessage()
