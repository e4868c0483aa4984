// A plain stand-in for the host editor's API, not the host: documents, editors and windows.
package fleet.common.document

import com.jetbrains.rhizomedb.Entity
import fleet.api.FileAddress

interface WindowEntity : Entity

interface UserEntity : Entity

interface DocumentEntity : Entity {
  var fileAddress: FileAddress?
}

val DocumentEntity.locationFileAddress: FileAddress? get() = fileAddress

interface EditorEntity : Entity {
  var document: DocumentEntity
  var window: WindowEntity
  var user: UserEntity?
}
