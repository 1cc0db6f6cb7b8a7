package xpaservice

/**
 * Retrofit service of the xpa host family: PAApplication registers its hosts in
 * NetworkConfigRegistry. No file of the app calls it yet, so it declares no calls.
 */
interface XpaService
