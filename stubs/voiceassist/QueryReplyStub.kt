package voiceassist

/**
 * The voice assistant's query-reply binder base ("IQueryReply" stub) is the app's own
 * nortanor.QueryReplyStub, which answers the reply transaction; this name points at it.
 */
typealias QueryReplyStub = nortanor.QueryReplyStub
