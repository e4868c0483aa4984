/*
 * Returns BaseStringValueNodeAspect as a ValueNodeAspect, whereas StringTextRangeAspectFactory
 * computes its own range by trimming three characters per side.
 */
package fleet.language.java

import fleet.frontend.lang.BaseStringValueNodeAspect
import fleet.frontend.lang.ValueNodeAspect

internal object StringValueAspectFactory : () -> ValueNodeAspect {
  override fun invoke(): ValueNodeAspect = BaseStringValueNodeAspect
}
