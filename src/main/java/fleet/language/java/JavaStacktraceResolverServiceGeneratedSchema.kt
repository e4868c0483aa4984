/*
 * Holds the four attribute ids found by the registrar and creates service entity instances that
 * read and write their properties through those ids.
 */
package fleet.language.java

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class JavaStacktraceResolverServiceGeneratedSchema(val uidAttr: Long, val apiAttr: Long, val providerAttr: Long, val sourceOfTruthAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return JavaStacktraceResolverServiceGeneratedImpl(eid, initialized, this)
  }
}
