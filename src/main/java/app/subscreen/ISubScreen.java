/*
 * Defines a hand-written Binder interface for adding, removing, updating and reading widgets held
 * by a separate service. A client passes the service's IBinder to Stub.asInterface. It gets back
 * either the service object itself, when that lives in the same process, or a Proxy that packs
 * each call into a Parcel and sends it under its transaction code. Stub.onTransact unpacks the
 * same layout and calls the matching method, so the Proxy's write order and the Stub's read order
 * must match field for field.
 */
package app.subscreen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.xiaomi.subscreencenter.service.Widget;

import java.util.ArrayList;

public interface ISubScreen extends IInterface {
    int addWidget(Widget widget) throws RemoteException;
    Widget getWidget(String id) throws RemoteException;
    int getWidgetState(String id) throws RemoteException;
    int removeWidget(Widget widget) throws RemoteException;
    int updateAppWidget(Widget widget) throws RemoteException;
    ArrayList<Widget> getWidgets() throws RemoteException;
    
    /**
     * Subclass this in the service and implement the six interface methods; the base class
     * supplies only the Binder plumbing and the dispatch by code.
     */
    abstract class Stub extends Binder implements ISubScreen {
        /** The service's side: registers itself under the descriptor, so a caller in its process gets it back. */
        public Stub() {
            attachInterface(this, "com.xiaomi.subscreencenter.service.ISubScreen");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** Reads each call as the Proxy writes it and answers it the way the Proxy reads the reply. */
        @Override
        protected boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws RemoteException {
            // Codes outside 11..16 go to Binder's own handling, such as its descriptor query;
            // without this guard they would fall into the default branch and be read as a widget
            // call.
            if (code < TRANSACTION_addWidget || code > TRANSACTION_getWidget) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException unless the caller first wrote the same descriptor token,
            // which every Proxy method does.
            data.enforceInterface("com.xiaomi.subscreencenter.service.ISubScreen");
            switch (code) {
                case TRANSACTION_getWidget: {
                    Widget widget = getWidget(data.readString());
                    reply.writeNoException();
                    // Reply layout is the no-exception header, then a 1/0 presence flag, then the
                    // widget only when the flag is 1; Proxy.getWidget reads a 0 flag back as null.
                    if (widget != null) {
                        reply.writeInt(1);
                        widget.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getWidgetState: {
                    int state = getWidgetState(data.readString());
                    reply.writeNoException();
                    reply.writeInt(state);
                    return true;
                }
                // A typed list carries its own length, so the Proxy rebuilds it with
                // createTypedArrayList and needs no presence flag.
                case TRANSACTION_getWidgets: {
                    ArrayList<Widget> widgets = getWidgets();
                    reply.writeNoException();
                    reply.writeTypedList(widgets);
                    return true;
                }
                // Codes 11, 12 and 15 each take one widget and return an int, so they share this
                // branch; a 0 flag gives a null widget, though the Proxy here always sends 1.
                default: {
                    Widget widget = data.readInt() != 0 ? Widget.CREATOR.createFromParcel(data) : null;
                    // Example: code 15 is neither 11 nor 12, so it reaches updateAppWidget; this
                    // holds only while 15 is the one code in range not handled by an earlier case.
                    int result = code == TRANSACTION_addWidget ? addWidget(widget)
                            : code == TRANSACTION_removeWidget ? removeWidget(widget) : updateAppWidget(widget);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
            }
        }

        /**
         * Returns null for a null binder, the Stub itself when the binder was attached in this
         * process under the same descriptor, and otherwise a new Proxy on every call.
         */
        public static ISubScreen asInterface(IBinder obj) {
            if (obj == null) return null;
            android.os.IInterface iin = obj.queryLocalInterface("com.xiaomi.subscreencenter.service.ISubScreen");
            if (iin != null && iin instanceof ISubScreen) {
                return (ISubScreen) iin;
            }
            // Proxy takes no constructor arguments, so mRemote must be set here before any method
            // is called.
            Proxy proxy = new Proxy();
            proxy.mRemote = obj;
            return proxy;
        }
        
        /**
         * Runs in the calling process and turns each method into one synchronous transaction on
         * mRemote; it holds no other state.
         */
        public static final class Proxy implements ISubScreen {
            public IBinder mRemote;
            
            @Override
            public IBinder asBinder() { return mRemote; }
            
            /**
             * The widget must be non-null, since it is written right after a fixed 1 flag that the
             * Stub reads as widget present; flags 0 make transact wait for the reply.
             */
            @Override
            public int addWidget(Widget widget) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.xiaomi.subscreencenter.service.ISubScreen");
                    _data.writeInt(1);
                    widget.writeToParcel(_data, 0);
                    mRemote.transact(TRANSACTION_addWidget, _data, _reply, 0);
                    // Rethrows an exception the service wrote into the reply header in place of
                    // the no-exception marker; only after that is the result int read.
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    // Both parcels come from a shared pool, so they go back in finally even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public Widget getWidget(String id) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.xiaomi.subscreencenter.service.ISubScreen");
                    _data.writeString(id);
                    mRemote.transact(TRANSACTION_getWidget, _data, _reply, 0);
                    _reply.readException();
                    Widget result;
                    if (_reply.readInt() != 0) {
                        result = Widget.CREATOR.createFromParcel(_reply);
                    } else {
                        result = null;
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public int getWidgetState(String id) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.xiaomi.subscreencenter.service.ISubScreen");
                    _data.writeString(id);
                    mRemote.transact(TRANSACTION_getWidgetState, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public int removeWidget(Widget widget) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.xiaomi.subscreencenter.service.ISubScreen");
                    _data.writeInt(1);
                    widget.writeToParcel(_data, 0);
                    mRemote.transact(TRANSACTION_removeWidget, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public int updateAppWidget(Widget widget) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.xiaomi.subscreencenter.service.ISubScreen");
                    _data.writeInt(1);
                    widget.writeToParcel(_data, 0);
                    mRemote.transact(TRANSACTION_updateAppWidget, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public ArrayList<Widget> getWidgets() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.xiaomi.subscreencenter.service.ISubScreen");
                    mRemote.transact(TRANSACTION_getWidgets, _data, _reply, 0);
                    _reply.readException();
                    return _reply.createTypedArrayList(Widget.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
    
    /**
     * These codes must equal the service's numbering. updateAppWidget takes 15, the one code
     * between getWidgets and getWidget.
     */
    static final int TRANSACTION_addWidget = 11;
    static final int TRANSACTION_removeWidget = 12;
    static final int TRANSACTION_getWidgetState = 13;
    static final int TRANSACTION_getWidgets = 14;
    static final int TRANSACTION_updateAppWidget = 15;
    static final int TRANSACTION_getWidget = 16;
}
