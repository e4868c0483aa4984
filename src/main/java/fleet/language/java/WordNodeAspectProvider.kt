/*
 * Returns the same WordNodeAspect object on every call, without creating a new instance.
 */
package fleet.language.java

import fleet.frontend.lang.WordNodeAspect

internal object WordNodeAspectProvider : () -> WordNodeAspect {
  override fun invoke(): WordNodeAspect {
    return WordNodeAspect
  }
}
