package umesdk

/** Stand-in for the flight partner SDK's init callback: receives the init result (null when none). */
interface IUmeInitCallback {
    fun onResult(result: ResultsBean?)
}
