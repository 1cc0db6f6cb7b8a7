// Stand-in for the App Functions library's data spec (androidx.appfunctions, which no registry here serves): the
// properties one data type holds, by name and class, that a builder checks each value against.
package androidx.appfunctions

class z_2(private val properties: Map<String, Class<*>>) {
    /** Refuses a value [name] the type does not hold or one of another class. */
    fun i(name: String, type: Class<*>, isCollection: Boolean, value: Any?) {
        val expected = properties[name] ?: throw IllegalArgumentException("No property $name")
        if (expected != type || (value != null && !isCollection && !type.kotlin.javaObjectType.isInstance(value))) {
            throw IllegalArgumentException("$name is not a ${expected.name}")
        }
    }
}
