/*
 * Returns LParen as a BraceNodeAspect, constructing nothing inside the factory itself.
 */
package fleet.language.java

import fleet.frontend.lang.BraceNodeAspect

internal object LParenAspectFactory : () -> BraceNodeAspect {
  override fun invoke(): BraceNodeAspect {
    return LParen
  }
}
