/*
 * Signals that an accessor cannot produce a value for the requested volume.
 */
package com.talrevan.arista.run.instrument.determination.fluid.state.access

internal class NoDataForAccessException : Exception("No data for access.")
