/*
 * Lets different types hand a display string to shared UI code.
 */
package contract

/** Something with a text to show, e.g. a category's tab title. */
interface TextProvider {
    fun provideText(): String
}
