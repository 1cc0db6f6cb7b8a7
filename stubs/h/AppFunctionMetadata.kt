/*
 * Stand-in for the app-function library's metadata classes (androidx.appfunctions, which no registry
 * serves), under the short names the app's generated inventory imports: the data types of
 * parameters and results, a parameter, a response, the shared components and one function's
 * metadata. Written from the inventory's calls; they only hold what they are given.
 */
package h

/** A data type: whether the value may be null, and its description. */
abstract class g_2(val isNullable: Boolean, val description: String)

/** A string; enumValues limits it to those values when given. */
class z_2(isNullable: Boolean, description: String, val enumValues: Set<String>?) : g_2(isNullable, description)

/** A boolean. */
class c_2(isNullable: Boolean, description: String) : g_2(isNullable, description)

/** An int; enumValues limits it to those values when given. */
class n_2(isNullable: Boolean, description: String, val enumValues: Set<Int>?) : g_2(isNullable, description)

/** A list of itemType. */
class b_2(val itemType: g_2, isNullable: Boolean, description: String) : g_2(isNullable, description)

/** An object: its properties by name, the required ones, and its class's qualified name. */
class q_2(
    val properties: Map<String, g_2>,
    val required: List<String>,
    val qualifiedName: String,
    isNullable: Boolean,
    description: String,
) : g_2(isNullable, description)

/** A reference to a type registered in the components by its qualified name. */
class v_2(val referenceDataType: String, isNullable: Boolean, description: String) : g_2(isNullable, description)

/** One parameter of a function. */
class t_2(val name: String, val isRequired: Boolean, val dataType: g_2, val description: String)

/** A function's result. */
class w_2(val valueType: g_2, val description: String)

/** A function's schema (the inventory gives none). */
class y_2

/** The data types the functions share, by qualified name. */
class e_2(val dataTypes: Map<String, g_2>)

/** One function: its id, schema, parameters and response. */
class b0_2(val id: String, val schema: y_2?, val parameters: List<t_2>, val response: w_2)
