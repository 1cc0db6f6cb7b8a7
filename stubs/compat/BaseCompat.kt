// Stand-in for the compat library's base class (not served by any registry): app.compat.CompatInfo extends it; it holds nothing of its own.
package compat

open class BaseCompat
