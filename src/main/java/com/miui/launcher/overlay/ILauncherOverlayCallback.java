/*
 * Defines the Binder IPC contract for the callback object that ILauncherOverlay.windowAttached
 * carries across. Through it the receiver reports scroll start, change and end with a progress
 * float, a status int, and a generic Bundle-based call. Stub.onTransact checks the token, reads
 * arguments and dispatches. Proxy, which asInterface returns for a remote binder, marshals each
 * method, waits for a reply only in call and sends the rest one-way. When transact returns false,
 * Proxy forwards to the process-wide fallback in Proxy.sDefaultImpl if one is set.
 */
package com.miui.launcher.overlay;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Codes and token are separate from ILauncherOverlay's, even though both start at
 * FIRST_CALL_TRANSACTION.
 */
public interface ILauncherOverlayCallback extends IInterface
{
	/**
	 * The only method that waits for a reply; null Bundles cross as a 0 marker.
	 */
	public Bundle call(String action, String info, Bundle data) throws RemoteException;
	
	public void overlayScrollStart(float progress) throws RemoteException;
	
	public void overlayScrollChanged(float progress) throws RemoteException;
	
	public void overlayScrollEnd(float progress) throws RemoteException;
	
	/**
	 * The status int crosses unchanged; no value is interpreted in this file.
	 */
	public void overlayStatusChanged(int status) throws RemoteException;
	
	abstract class Stub extends Binder implements com.miui.launcher.overlay.ILauncherOverlayCallback
	{
		/**
		 * Proxy writes this same string as a literal rather than using this constant, so the two
		 * must be changed together.
		 */
		private static final String DESCRIPTOR = "com.miui.launcher.overlay.ILauncherOverlayCallback";
		
		/**
		 * Positional codes from FIRST_CALL_TRANSACTION +0 to +4; both peers must agree on the
		 * order.
		 */
		static final int TRANSACTION_call = IBinder.FIRST_CALL_TRANSACTION;
		
		static final int TRANSACTION_overlayScrollStart = IBinder.FIRST_CALL_TRANSACTION + 1;
		
		static final int TRANSACTION_overlayScrollChanged = IBinder.FIRST_CALL_TRANSACTION + 2;
		
		static final int TRANSACTION_overlayScrollEnd = IBinder.FIRST_CALL_TRANSACTION + 3;
		
		static final int TRANSACTION_overlayStatusChanged = IBinder.FIRST_CALL_TRANSACTION + 4;
		
		/**
		 * Registers this object so that asInterface in the same process returns it without a
		 * Proxy.
		 */
		public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }
		
		public static com.miui.launcher.overlay.ILauncherOverlayCallback asInterface(IBinder obj) {
			// Null maps to null, a same-process binder maps to the registered object, and any
			// other binder maps to a new Proxy.
			if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
			if (iInterface != null && iInterface instanceof ILauncherOverlayCallback) {
				return (com.miui.launcher.overlay.ILauncherOverlayCallback) iInterface;
            }
			return new ILauncherOverlayCallback.Stub.Proxy(obj);
		}
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int arg3) throws RemoteException {
			// The four one-way cases break out of this labeled block to the final return true.
			// INTERFACE_TRANSACTION breaks only the switch and reaches the inner return true, so
			// every handled code returns true and only unknown codes return the superclass result.
			emptyMark: {
				Bundle bundle;
				switch (code) {
					case TRANSACTION_call: {
						data.enforceInterface(DESCRIPTOR);
						String action = data.readString();
						String info = data.readString();
						// The marker int decides whether a Bundle follows, mirroring what
						// Proxy.call writes.
						if ((data.readInt() != 0))
							bundle = Bundle.CREATOR.createFromParcel(data);
						else
							bundle = null;
						Bundle ret = call(action, info, bundle);
						// The header must precede the result so that Proxy.call's readException
						// reads it first.
						reply.writeNoException();
			
						if (ret != null) {
							reply.writeInt(1);
							// Flag 1 equals Parcelable.PARCELABLE_WRITE_RETURN_VALUE, matching the
							// constant that ILauncherOverlay's Stub uses.
							ret.writeToParcel(reply, 1);
					    } else {
							reply.writeInt(0);
					    }
						
						return true;
					}
					case TRANSACTION_overlayScrollStart: {
						data.enforceInterface(DESCRIPTOR);
						float f = data.readFloat();
						overlayScrollStart(f);
						break emptyMark;
					}
					case TRANSACTION_overlayScrollChanged: {
						data.enforceInterface(DESCRIPTOR);
						float f = data.readFloat();
						overlayScrollChanged(f);
						break emptyMark;
					}
					case TRANSACTION_overlayScrollEnd: {
						data.enforceInterface(DESCRIPTOR);
						float f = data.readFloat();
						overlayScrollEnd(f);
						break emptyMark;
					}
					case TRANSACTION_overlayStatusChanged: {
						data.enforceInterface(DESCRIPTOR);
						int status = data.readInt();
						overlayStatusChanged(status);
						break emptyMark;
					}
					// Answered with no token check, because the framework sends no token for this
					// query.
					case INTERFACE_TRANSACTION:
						reply.writeString(DESCRIPTOR);
						break;
					default:
						return super.onTransact(code, data, reply, arg3);
				}
				return true;
			}
			return true;
		}
		
		/**
		 * Stores into the static Proxy.sDefaultImpl shared by all callback Proxies. A second call
		 * throws even when its argument is null, and a null first call returns false and stores
		 * nothing.
		 */
		public static boolean setDefaultImpl(ILauncherOverlayCallback sDefaultImpl) {
			// The default implementation can be set only once; a second call throws.
			if (Proxy.sDefaultImpl != null) {
				throw new IllegalStateException("setDefaultImpl() called twice");
			}
			if (sDefaultImpl != null) {
				Proxy.sDefaultImpl = sDefaultImpl;
				return true;
			}
			return false;
		}
		
		/**
		 * Returns null until a fallback has been stored.
		 */
		public static ILauncherOverlayCallback getDefaultImpl() {
			return Proxy.sDefaultImpl;
		}
		
		@Override
		public IBinder asBinder() {
			return this;
		}
		
		/**
		 * Every method recycles its Parcels in finally, including when it returns early or
		 * forwards to the fallback.
		 */
		private static class Proxy implements com.miui.launcher.overlay.ILauncherOverlayCallback {
			private IBinder mRemote;
			
			Proxy(IBinder remote) {
				super();
                this.mRemote = remote;
			}
			
			@Override
			public IBinder asBinder() {
				return this.mRemote;
			}
			
			/**
			 * Process-wide fallback, used only when transact returns false.
			 */
			public static ILauncherOverlayCallback sDefaultImpl;
			
			/**
			 * Sent with flags 0, so it blocks for the reply, which is read as exception header,
			 * marker and Bundle.
			 */
			public Bundle call(String action, String info, Bundle data) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				
				Bundle retBundle;
				
				try {
					_data.writeInterfaceToken("com.miui.launcher.overlay.ILauncherOverlayCallback");
					_data.writeString(action);
					_data.writeString(info);

					// Send inputs
					if (data != null) {
						_data.writeInt(1);
						data.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}

					boolean status = mRemote.transact(TRANSACTION_call, _data, _reply, 0);
					// Returns the fallback's result directly; finally still recycles both Parcels.
					if (!status && getDefaultImpl() != null) {
						return getDefaultImpl().call(action, info, data);
					}
					
					// Receive output
					_reply.readException();
					// A 0 marker means the remote returned null.
					if (0 != _reply.readInt()) {
					    retBundle = Bundle.CREATOR.createFromParcel(_reply);
					} else {
					    retBundle = null;
					}
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			
			    return retBundle;
			}
			
			public void overlayScrollStart(float progress) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				
				try {
					_data.writeInterfaceToken("com.miui.launcher.overlay.ILauncherOverlayCallback");
					_data.writeFloat(progress);
					boolean status = this.mRemote.transact(TRANSACTION_overlayScrollStart, _data, null, IBinder.FLAG_ONEWAY);
					// Returns when transact succeeded or no fallback is set, and forwards
					// otherwise; this is the same decision the other one-way methods make with the
					// opposite test.
					if (status || getDefaultImpl() == null) {
						return ;
					}
					getDefaultImpl().overlayScrollStart(progress);
				} finally {
					_data.recycle();
				}
			}
			
			public void overlayScrollChanged(float progress) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.miui.launcher.overlay.ILauncherOverlayCallback");
					_data.writeFloat(progress);
					boolean status = mRemote.transact(TRANSACTION_overlayScrollChanged, _data, null, IBinder.FLAG_ONEWAY);
					if (!status && getDefaultImpl() != null) {
						getDefaultImpl().overlayScrollChanged(progress);
					}
				} finally {
					_data.recycle();
				}
			}
			
			public void overlayScrollEnd(float progress) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.miui.launcher.overlay.ILauncherOverlayCallback");
					_data.writeFloat(progress);
					boolean status = mRemote.transact(TRANSACTION_overlayScrollEnd, _data, null, IBinder.FLAG_ONEWAY);
					if (!status && getDefaultImpl() != null) {
						getDefaultImpl().overlayScrollEnd(progress);
					}
				} finally {
					_data.recycle();
				}
			}
			
			public void overlayStatusChanged(int status) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.miui.launcher.overlay.ILauncherOverlayCallback");
					_data.writeInt(status);
					// One-way: returns without waiting and gets nothing back from the remote
					// method.
					boolean _status = mRemote.transact(TRANSACTION_overlayStatusChanged, _data, null, IBinder.FLAG_ONEWAY);
					if (!_status && getDefaultImpl() != null) {
						getDefaultImpl().overlayStatusChanged(status);
					}
				} finally {
					_data.recycle();
				}
			}
			
			/**
			 * Returns the same string the Stub checks; it is not declared in
			 * ILauncherOverlayCallback.
			 */
			public String getInterfaceDescriptor() {
				return "com.miui.launcher.overlay.ILauncherOverlayCallback";
			}
		}
	}
	/**
	 * Do-nothing implementation: call returns null and each void method returns at once. asBinder
	 * returns null, but the object is non-null, so setDefaultImpl accepts it.
	 */
	class Default implements ILauncherOverlayCallback{
		@Override
		public Bundle call(String action, String info, Bundle data) throws RemoteException {
			return null;
		}
		
		@Override
		public void overlayScrollStart(float progress) throws RemoteException {
			
		}
		
		@Override
		public void overlayScrollChanged(float progress) throws RemoteException {
			
		}
		
		@Override
		public void overlayScrollEnd(float progress) throws RemoteException {
			
		}
		
		@Override
		public void overlayStatusChanged(int status) throws RemoteException {
			
		}
		
		@Override
		public IBinder asBinder() {
			return null;
		}
	}
}
