package voiceassist

import android.os.Bundle
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException

/**
 * Stand-in for the voice assistant's query-request binder interface
 * ("com.xiaomi.voiceassistant.query.IQueryRequest"), the outside service the suggestion cards bind
 * to send a query and to get replies through a QueryReplyStub. The voice assistant is a host: the
 * proxy passes each call to the bound binder as a plain transaction (a bundle, or the reply
 * binder), with no canned answers.
 */
interface VoiceAssistantService : IInterface {

    @Throws(RemoteException::class)
    fun sendRequest(bundle: Bundle?)

    @Throws(RemoteException::class)
    fun send(bundle: Bundle?) = sendRequest(bundle)

    @Throws(RemoteException::class)
    fun registerReplyCallback(callback: QueryReplyStub?)

    @Throws(RemoteException::class)
    fun unregisterReplyCallback(callback: QueryReplyStub?)

    abstract class Stub {
        /** Calls the voice assistant's binder in another process. */
        class Proxy : VoiceAssistantService {
            var remote: IBinder? = null

            override fun asBinder(): IBinder? = remote

            override fun sendRequest(bundle: Bundle?) = transact(TRANSACTION_SEND_REQUEST) {
                if (bundle != null) {
                    it.writeInt(1)
                    bundle.writeToParcel(it, 0)
                } else {
                    it.writeInt(0)
                }
            }

            override fun registerReplyCallback(callback: QueryReplyStub?) =
                transact(TRANSACTION_REGISTER) { it.writeStrongBinder(callback) }

            override fun unregisterReplyCallback(callback: QueryReplyStub?) =
                transact(TRANSACTION_UNREGISTER) { it.writeStrongBinder(callback) }

            private fun transact(code: Int, write: (Parcel) -> Unit) {
                val binder = remote ?: throw RemoteException("not bound")
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken(DESCRIPTOR)
                    write(data)
                    binder.transact(code, data, reply, 0)
                    reply.readException()
                } finally {
                    reply.recycle()
                    data.recycle()
                }
            }
        }
    }

    companion object {
        const val DESCRIPTOR = "com.xiaomi.voiceassistant.query.IQueryRequest"
        const val TRANSACTION_SEND_REQUEST = IBinder.FIRST_CALL_TRANSACTION
        const val TRANSACTION_REGISTER = IBinder.FIRST_CALL_TRANSACTION + 1
        const val TRANSACTION_UNREGISTER = IBinder.FIRST_CALL_TRANSACTION + 2
    }
}
