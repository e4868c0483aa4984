/*
 * Returns JavaField as a PresentableNodeAspect, constructing nothing inside the factory itself.
 */
package fleet.language.java

import fleet.frontend.lang.PresentableNodeAspect

internal object FieldPresentableAspectFactory : () -> PresentableNodeAspect {
  override fun invoke(): PresentableNodeAspect = JavaField
}
