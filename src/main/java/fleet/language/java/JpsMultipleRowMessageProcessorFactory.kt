/*
 * Creates a fresh JpsMultipleRowMessageProcessor on every call, so no instance is reused between
 * callers.
 */
package fleet.language.java

import fleet.language.java.jps.JpsMultipleRowMessageProcessor

internal object JpsMultipleRowMessageProcessorFactory : () -> JpsMultipleRowMessageProcessor {
  override fun invoke(): JpsMultipleRowMessageProcessor {
    return JpsMultipleRowMessageProcessor()
  }
}
