package app.zalneza.auth

/**
 * The requester the engine setup names when it first asks DeviceIdentity for the engine's device id
 * (the later client-info rebuild asks with none).
 */
open class AuthenticationBase
