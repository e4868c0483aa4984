/*
 * Returns JavaClass as a PresentableNodeAspect, constructing nothing inside the factory itself.
 */
package fleet.language.java

import fleet.frontend.lang.PresentableNodeAspect

internal object ClassPresentableAspectFactory : () -> PresentableNodeAspect {
  override fun invoke(): PresentableNodeAspect = JavaClass
}
