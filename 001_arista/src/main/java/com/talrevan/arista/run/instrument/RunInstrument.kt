/*
 * Gathers the sections an instrument uses during a run. Pumps, channel selectors, columns and
 * destinations come from the physical collection, and the nullable determination section comes
 * from the digital builder. Pause and resume go through the pause manager, while stop only halts
 * the pumps.
 */
package com.talrevan.arista.run.instrument

import com.talrevan.arista.model.configuration.Channel
import com.talrevan.arista.run.instrument.determination.DeterminationSection
import com.talrevan.arista.run.instrument.pause.PauseManager
import com.talrevan.arista.run.instrument.pumps.PumpsSection
import com.talrevan.arista.run.instrument.selector.ColumnSection
import com.talrevan.arista.run.instrument.selector.SelectorSection
import com.talrevan.arista.run.setup.section.DigitalSectionBuilder
import com.talrevan.arista.run.setup.section.PhysicalSectionCollection

open class RunInstrument(
    physicalSectionCollection: PhysicalSectionCollection,
    digitalSectionBuilder: DigitalSectionBuilder,
    private val pauseManager:PauseManager
) : Instrument {

    open val pumps: PumpsSection =
        physicalSectionCollection.pumpsSection
    open val channels: Map<Channel, SelectorSection> =
        physicalSectionCollection.channelSections
    open val columns: ColumnSection =
        physicalSectionCollection.columnSection
    open val destinations: SelectorSection =
        physicalSectionCollection.destinationSection
    open val determination: DeterminationSection? =
        digitalSectionBuilder.determinationSection

    /**
     * Property initializers run in declaration order before this block, so every section has
     * already been read when finalize is called; a section property declared below this block
     * would be read only after finalize.
     */
    init{
        //Finalize the pause manager once all sections have been obtained.
        pauseManager.finalize()
    }

    override fun pause() {
        pauseManager.pause()
    }

    override fun resume() {
        pauseManager.resume()
    }

    override fun stop() = pumps.stopPumping()
}
