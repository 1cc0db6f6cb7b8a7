package voiceassist

import android.os.Binder
import android.os.IBinder
import android.os.IInterface

/**
 * Stand-in for the voice assistant's query-reply binder base ("IQueryReply" stub): the app's
 * object that the voice assistant calls back with replies. It is a plain local binder; the
 * subclass attaches its interface descriptor itself.
 */
abstract class QueryReplyStub : Binder(), IInterface {
    override fun asBinder(): IBinder = this
}
