// A plain stand-in for the host editor's API, not the host: Java language levels.
package fleet.com.intellij.pom.java

/**
 * The platform's enum lists every supported Java release; here only this one.
 */
enum class LanguageLevel { JDK_18 }
