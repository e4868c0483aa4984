/*
 * Returns RAngle as a BraceNodeAspect, constructing nothing inside the factory itself.
 */
package fleet.language.java

import fleet.frontend.lang.BraceNodeAspect

internal object RAngleAspectFactory : () -> BraceNodeAspect {
  override fun invoke(): BraceNodeAspect = RAngle
}
