/*
 * Carries a fluids resolution failure, with a message that may be null, as a human-readable
 * runtime exception.
 */
package com.talrevan.common.exception.fluids

import com.talrevan.common.exception.HumanReadableRuntimeException

class FluidsResolutionException(message: String?) : HumanReadableRuntimeException(message)
