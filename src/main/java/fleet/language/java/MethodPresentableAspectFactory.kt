/*
 * Returns JavaMethod as a PresentableNodeAspect, constructing nothing inside the factory itself.
 */
package fleet.language.java

import fleet.frontend.lang.PresentableNodeAspect

internal object MethodPresentableAspectFactory : () -> PresentableNodeAspect {
  override fun invoke(): PresentableNodeAspect = JavaMethod
}
