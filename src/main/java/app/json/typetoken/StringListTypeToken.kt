/*
 * Gives Gson a TypeToken that keeps List<String> despite generic type erasure.
 */
package app.json.typetoken

import com.google.gson.reflect.TypeToken

class StringListTypeToken : TypeToken<List<String>>()
