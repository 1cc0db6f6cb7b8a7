// Stand-in for the App Functions library's configuration holder (short names as the app's generated invoker
// imports them; no registry here serves the library): an application may provide the factories that build
// the classes holding its functions.
package androidx.appfunctions.service

class a_2 {
    /** Implemented by an application that supplies its own factories; a() returns its configuration. */
    interface a_3 {
        fun a(): Any?
    }
}
