package fleet.language.java

import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.EntityType
import fleet.java.protocol.JvmDebugAddress
import fleet.kernel.DurableEntity

/**
 * Remembers the address the user last attached the debugger to; one entity at most is kept.
 */
interface AttacheToDialogDataEntity : DurableEntity {
  var address: JvmDebugAddress

  companion object : EntityType<AttacheToDialogDataEntity>(AttacheToDialogDataEntity::class) {
    /**
     * Its name string matches the address property above.
     */
    val addressAttr = Attribute<JvmDebugAddress>("address")
  }
}
