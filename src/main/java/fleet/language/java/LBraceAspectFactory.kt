/*
 * Returns LBrace as a BraceNodeAspect, constructing nothing inside the factory itself.
 */
package fleet.language.java

import fleet.frontend.lang.BraceNodeAspect

internal object LBraceAspectFactory : () -> BraceNodeAspect {
  override fun invoke(): BraceNodeAspect = LBrace
}
