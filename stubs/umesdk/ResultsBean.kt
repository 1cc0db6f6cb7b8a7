package umesdk

/** Stand-in for the flight partner SDK's init result; the app only hands it on. */
class ResultsBean
