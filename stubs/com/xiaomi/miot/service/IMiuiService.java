// Stand-in for the smart-home service's AIDL com.xiaomi.miot.service.IMiuiService, with the requests
// the launcher tree's smart-home card makes (sign-in state, device lists, the nearby scan, a device
// switch); each answers through the given ICallback. Calls pass over the binder as plain transactions
// (codes and argument order are this stand-in's own).
package com.xiaomi.miot.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMiuiService extends IInterface {
    String DESCRIPTOR = "com.xiaomi.miot.service.IMiuiService";

    void isLogin(ICallback callback) throws RemoteException;

    void getDeviceList(ICallback callback) throws RemoteException;

    void getDeviceListFilterKey(ICallback callback, boolean noCache) throws RemoteException;

    void getDeviceDesc(boolean abnormal, ICallback callback) throws RemoteException;

    void scanNearList(boolean scan, boolean recreate, int timeout, ICallback callback) throws RemoteException;

    void stopScanNear() throws RemoteException;

    void setDeviceOn(String did, boolean on, ICallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IMiuiService {
        static final int IS_LOGIN = IBinder.FIRST_CALL_TRANSACTION;
        static final int GET_DEVICE_LIST = IS_LOGIN + 1;
        static final int GET_DEVICE_LIST_FILTER_KEY = IS_LOGIN + 2;
        static final int GET_DEVICE_DESC = IS_LOGIN + 3;
        static final int SCAN_NEAR_LIST = IS_LOGIN + 4;
        static final int STOP_SCAN_NEAR = IS_LOGIN + 5;
        static final int SET_DEVICE_ON = IS_LOGIN + 6;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMiuiService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMiuiService ? (IMiuiService) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < IS_LOGIN || code > SET_DEVICE_ON) return super.onTransact(code, data, reply, flags);
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case IS_LOGIN: isLogin(ICallback.Stub.asInterface(data.readStrongBinder())); break;
                case GET_DEVICE_LIST: getDeviceList(ICallback.Stub.asInterface(data.readStrongBinder())); break;
                case GET_DEVICE_LIST_FILTER_KEY: {
                    ICallback cb = ICallback.Stub.asInterface(data.readStrongBinder());
                    getDeviceListFilterKey(cb, data.readInt() != 0);
                    break;
                }
                case GET_DEVICE_DESC: {
                    boolean abnormal = data.readInt() != 0;
                    getDeviceDesc(abnormal, ICallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                }
                case SCAN_NEAR_LIST: {
                    boolean scan = data.readInt() != 0;
                    boolean recreate = data.readInt() != 0;
                    int timeout = data.readInt();
                    scanNearList(scan, recreate, timeout, ICallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                }
                case STOP_SCAN_NEAR: stopScanNear(); break;
                default: {
                    String did = data.readString();
                    boolean on = data.readInt() != 0;
                    setDeviceOn(did, on, ICallback.Stub.asInterface(data.readStrongBinder()));
                }
            }
            if (reply != null) reply.writeNoException();
            return true;
        }

        static class Proxy implements IMiuiService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private Parcel begin() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private void send(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private static IBinder binder(ICallback cb) {
                return cb != null ? cb.asBinder() : null;
            }

            @Override
            public void isLogin(ICallback callback) throws RemoteException {
                Parcel d = begin();
                d.writeStrongBinder(binder(callback));
                send(IS_LOGIN, d);
            }

            @Override
            public void getDeviceList(ICallback callback) throws RemoteException {
                Parcel d = begin();
                d.writeStrongBinder(binder(callback));
                send(GET_DEVICE_LIST, d);
            }

            @Override
            public void getDeviceListFilterKey(ICallback callback, boolean noCache) throws RemoteException {
                Parcel d = begin();
                d.writeStrongBinder(binder(callback));
                d.writeInt(noCache ? 1 : 0);
                send(GET_DEVICE_LIST_FILTER_KEY, d);
            }

            @Override
            public void getDeviceDesc(boolean abnormal, ICallback callback) throws RemoteException {
                Parcel d = begin();
                d.writeInt(abnormal ? 1 : 0);
                d.writeStrongBinder(binder(callback));
                send(GET_DEVICE_DESC, d);
            }

            @Override
            public void scanNearList(boolean scan, boolean recreate, int timeout, ICallback callback) throws RemoteException {
                Parcel d = begin();
                d.writeInt(scan ? 1 : 0);
                d.writeInt(recreate ? 1 : 0);
                d.writeInt(timeout);
                d.writeStrongBinder(binder(callback));
                send(SCAN_NEAR_LIST, d);
            }

            @Override
            public void stopScanNear() throws RemoteException {
                send(STOP_SCAN_NEAR, begin());
            }

            @Override
            public void setDeviceOn(String did, boolean on, ICallback callback) throws RemoteException {
                Parcel d = begin();
                d.writeString(did);
                d.writeInt(on ? 1 : 0);
                d.writeStrongBinder(binder(callback));
                send(SET_DEVICE_ON, d);
            }
        }
    }
}
