/*
 * Defines a Binder IPC contract for driving an overlay: scroll start, progress and end, window
 * attach and detach, open and close, activity state, new intents, alpha and scale, plus a generic
 * Bundle-based call. Stub is the receiving side: onTransact checks the interface token, reads
 * arguments in the same order Proxy wrote them, and dispatches to the abstract methods. Proxy is
 * the sending side, which asInterface returns for a binder in another process. It marshals each
 * method into a Parcel and sends it one-way for every method except call, which waits for a reply
 * Bundle. When transact returns false, Proxy forwards the call to the process-wide fallback in
 * Proxy.sDefaultImpl, if one was set, and Default is a do-nothing implementation usable as that
 * fallback.
 */
package com.miui.launcher.overlay;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because a Proxy may carry it over Binder. All methods but
 * call are sent one-way, so their Proxy reads no reply and gets no exception back from the remote
 * implementation.
 */
public interface ILauncherOverlay extends IInterface
{
	/**
	 * The only request/response method. Either Bundle may be null, and null crosses as a 0 marker
	 * instead of Bundle contents.
	 */
	public Bundle call(String action, String info, Bundle data) throws RemoteException;
	
	public void startScroll() throws RemoteException;
	
	/**
	 * Progress crosses unchanged as a float; nothing in this file clamps it or checks its range.
	 */
	public void onScroll(float progress) throws RemoteException;
	
	public void endScroll() throws RemoteException;
	
	/**
	 * The callback crosses as a strong binder. The receiving Stub rebuilds it with
	 * ILauncherOverlayCallback.Stub.asInterface, so a null callback arrives as null.
	 */
	public void windowAttached(Bundle data, ILauncherOverlayCallback callback) throws RemoteException;
	
	/**
	 * Encoded on the wire as int 1 for true and 0 for false.
	 */
	public void windowDetached(boolean changingConfigurations) throws RemoteException;
	
	/**
	 * The flag int crosses unchanged; no bit of it is tested in this file.
	 */
	public void closeOverlay(int flag) throws RemoteException;
	
	public void openOverlay(int flag) throws RemoteException;
	
	public void setActivityState(int state) throws RemoteException;
	
	/**
	 * A null intent crosses as a 0 marker and arrives as null.
	 */
	public void onNewIntent(Intent intent) throws RemoteException;
	
	public void setScale(float scale) throws RemoteException;
	
	public void setAlpha(float alpha) throws RemoteException;
	
	/**
	 * Alpha is written before scale, and Stub reads them back in that order; swapping either side
	 * swaps the values.
	 */
	public void setAlphaAndScale(float alpha, float scale) throws RemoteException;
	/**
	 * Receiving-side base class: subclass it and implement the methods. The constructor registers
	 * this object under DESCRIPTOR, so asInterface in the same process returns it directly and no
	 * Parcel is built.
	 */
	abstract class Stub extends Binder implements com.miui.launcher.overlay.ILauncherOverlay
    {
    	/**
    	 * The token both sides write and check. enforceInterface compares it with the token that
    	 * Proxy wrote first, so peers built with different values reject each other's calls.
    	 */
    	private static final String DESCRIPTOR = "com.miui.launcher.overlay.ILauncherOverlay";
		
    	/**
    	 * Codes are positional offsets from FIRST_CALL_TRANSACTION: call is +0 and
    	 * setAlphaAndScale is +12. Both peers must use the same numbering, or inserting or
    	 * reordering a code makes an older peer run the wrong method on misread arguments.
    	 */
    	static final int TRANSACTION_call = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_startScroll = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_onScroll = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_endScroll = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_windowAttached = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_windowDetached = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_closeOverlay = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_openOverlay = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_setActivityState = IBinder.FIRST_CALL_TRANSACTION + 8;
		static final int TRANSACTION_onNewIntent = IBinder.FIRST_CALL_TRANSACTION + 9;
		static final int TRANSACTION_setScale = IBinder.FIRST_CALL_TRANSACTION + 10;
		static final int TRANSACTION_setAlpha = IBinder.FIRST_CALL_TRANSACTION + 11;
		static final int TRANSACTION_setAlphaAndScale = IBinder.FIRST_CALL_TRANSACTION + 12;
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into a com.miui.launcher.overlay.ILauncherOverlay interface,
         * generating a proxy if needed.
         */
        public static com.miui.launcher.overlay.ILauncherOverlay asInterface(IBinder obj) {
            // A null binder yields null, not a Proxy wrapping null.
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns the object registered by attachInterface when the binder
            // lives in this process, which skips marshalling entirely.
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof com.miui.launcher.overlay.ILauncherOverlay) {
                return (com.miui.launcher.overlay.ILauncherOverlay) iInterface;
            }
            // A remote binder is wrapped without any check that it speaks this interface; a
            // mismatch only shows up when the far side's enforceInterface fails.
            return new Proxy(obj);
        }
		
		/**
		 * Each case reads arguments in exactly the order the matching Proxy method wrote them;
		 * reading one field too many or too few misaligns every later read in that Parcel.
		 */
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
            switch (code) {
                // The framework's descriptor query is answered without enforceInterface, because
                // no token precedes it.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
				
                case TRANSACTION_call: {
                    // The token sits at the start of the Parcel, so this check must come before
                    // any argument read.
                    data.enforceInterface(DESCRIPTOR);
                    
                    // Read inputs
                    String _arg0;
                    _arg0 = data.readString();
                    
                    String _arg1;
                    _arg1 = data.readString();
                    
                    Bundle _arg2;
                    // Nullable Bundle encoding: int 1 then the Bundle, or int 0 alone. For
                    // example, Proxy.call("a", "b", null) writes token, "a", "b", 0, so _arg2
                    // becomes null.
                    if ((0 != data.readInt())) {
                        _arg2 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    Bundle _result = this.call(_arg0, _arg1, _arg2);
                    // The status header must come before the result, because Proxy.call runs
                    // readException before reading the marker.
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the Bundle as a method return value.
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
				
                // Proxy sends this one-way with a null reply, so nothing is written back here, and
                // the same holds for every case below.
                case TRANSACTION_startScroll: {
                    data.enforceInterface(DESCRIPTOR);
                    this.startScroll();
					
                    return true;
                }
				
                case TRANSACTION_onScroll: {
                    data.enforceInterface(DESCRIPTOR);
                    float _arg0;
                    _arg0 = data.readFloat();
                    this.onScroll(_arg0);
					
                    return true;
                }
				
                case TRANSACTION_endScroll: {
                    data.enforceInterface(DESCRIPTOR);
                    this.endScroll();
					
                    return true;
                }
				
                case TRANSACTION_windowAttached: {
                    data.enforceInterface(DESCRIPTOR);
					
                    Bundle _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = android.os.Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
					
                    ILauncherOverlayCallback _arg1;
                    // A null binder gives a null callback, a same-process binder gives the
                    // original object, and any other binder gives a callback Proxy.
                    _arg1 = ILauncherOverlayCallback.Stub.asInterface(data.readStrongBinder());
                    this.windowAttached(_arg0, _arg1);
					
                    return true;
                }
                case TRANSACTION_windowDetached: {
                    data.enforceInterface(DESCRIPTOR);
					
                    final boolean _arg0;
                    // Any nonzero int decodes as true, matching Proxy's 1 and 0.
                    _arg0 = 0 != data.readInt();
                    this.windowDetached(_arg0);
					
                    return true;
                }
				
                case TRANSACTION_closeOverlay: {
                    data.enforceInterface(DESCRIPTOR);
					
                    final int _arg0;
                    _arg0 = data.readInt();
                    this.closeOverlay(_arg0);
					
                    return true;
                }
				
                case TRANSACTION_openOverlay: {
                    data.enforceInterface(DESCRIPTOR);
					
                    final int _arg0;
                    _arg0 = data.readInt();
                    this.openOverlay(_arg0);
					
                    return true;
                }

				case TRANSACTION_setActivityState: {
					data.enforceInterface(DESCRIPTOR);

					final int _arg0;
					_arg0 = data.readInt();
					this.setActivityState(_arg0);

					return true;
				}

				case TRANSACTION_onNewIntent: {
					data.enforceInterface(DESCRIPTOR);

					final Intent _arg0;
					// Intent uses the same 1/0 presence marker as Bundle.
					if ((0 != data.readInt())) {
						_arg0 = android.content.Intent.CREATOR.createFromParcel(data);
					} else {
						_arg0 = null;
					}
					this.onNewIntent(_arg0);

					return true;
				}

				case TRANSACTION_setScale: {
					data.enforceInterface(DESCRIPTOR);
					float _arg0;
					_arg0 = data.readFloat();
					this.setScale(_arg0);
					return true;
				}

				case TRANSACTION_setAlpha: {
					data.enforceInterface(DESCRIPTOR);
					float _arg0;
					_arg0 = data.readFloat();
					this.setAlpha(_arg0);

					return true;

				}

				case TRANSACTION_setAlphaAndScale: {
					data.enforceInterface(DESCRIPTOR);

					final float _arg0;
					_arg0 = data.readFloat();
					final float _arg1;
					_arg1 = data.readFloat();
					this.setAlphaAndScale(_arg0, _arg1);

					return true;
				}
			}
			
            // Unknown codes go to Binder.onTransact, and its return value becomes the transact
            // result seen by the caller.
            return super.onTransact(code, data, reply, flags);
        }
		
		/**
		 * The fallback is stored in the static Proxy.sDefaultImpl, shared by every Proxy in the
		 * process. A null argument returns false and stores nothing, so a later non-null call can
		 * still succeed.
		 */
		public static boolean setDefaultImpl(ILauncherOverlay sDefaultImpl) {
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
		 * Returns null until setDefaultImpl has stored a non-null value.
		 */
		public static ILauncherOverlay getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
		
		
		/**
		 * A Stub is its own binder, which lets it be sent across directly.
		 */
		@Override public android.os.IBinder asBinder() {
            return this;
        }
		
		/**
		 * Each method obtains a Parcel, writes the token and then its arguments, transacts on
		 * mRemote, and recycles its Parcels in finally, whether it returns normally, throws or
		 * falls back.
		 */
		private static class Proxy implements ILauncherOverlay{
			/**
			 * Set once by the constructor and used for every transaction.
			 */
			private IBinder mRemote;
			
			Proxy(IBinder remote) {
				this.mRemote = remote;
			}
			
			@Override
			public IBinder asBinder() {
				return this.mRemote;
			}
			
			/**
			 * Process-wide fallback, assigned only through Stub.setDefaultImpl and read through
			 * getDefaultImpl.
			 */
			public static ILauncherOverlay sDefaultImpl;
			
			/**
			 * Sent with flags 0, so the caller blocks until the remote method returns. The reply
			 * is then read as exception header, presence marker and Bundle.
			 */
			public Bundle call(String action, String info, Bundle data) throws RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();

                Bundle retBundle;

				try {
					_data.writeInterfaceToken(DESCRIPTOR);

                    // Send inputs
					_data.writeString(action);
					_data.writeString(info);

                    if (data != null) {
						_data.writeInt(1);
						data.writeToParcel(_data, 0);
                    } else {
						_data.writeInt(0);
                    }

                    // Receive outputs
					boolean status = mRemote.transact(Stub.TRANSACTION_call, _data, _reply, 0);
					// When transact returns false and a fallback exists, the fallback's result is
					// returned directly, and finally still recycles both Parcels. Without a
					// fallback, the reply is read as usual.
					if (!status && getDefaultImpl() != null) {
						return getDefaultImpl().call(action, info, data);
					}
						
						// Rethrows an exception that the remote Stub recorded in the reply; after
						// writeNoException it returns normally.
						_reply.readException();
					if (0 != _reply.readInt()) {
						retBundle = Bundle.CREATOR.createFromParcel(_reply);
					} else {
						retBundle = null;
					}
				} finally {
					// Recycled Parcels go back to a pool, so neither may be touched after this
					// point.
					_reply.recycle();
					_data.recycle();
				}
				
				return retBundle;
			}
			
			public void startScroll() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);

					// FLAG_ONEWAY with a null reply: transact returns without waiting for the
					// remote method to run, and the other one-way methods below send the same way.
					boolean status = mRemote.transact(Stub.TRANSACTION_startScroll, _data, null, android.os.IBinder.FLAG_ONEWAY);
					if (!status && getDefaultImpl() != null) {
						getDefaultImpl().startScroll();
					}
						
				} finally {
					_data.recycle();
				}
			}
			
			public void onScroll(float progress) throws RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeFloat(progress);
					boolean status = mRemote.transact(Stub.TRANSACTION_onScroll, _data, null, android.os.IBinder.FLAG_ONEWAY);
					if (!status && getDefaultImpl() != null) {
						getDefaultImpl().onScroll(progress);
					}
						
				} finally {
					_data.recycle();
				}
			}
			
			public void endScroll() throws RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);

					boolean status = mRemote.transact(Stub.TRANSACTION_endScroll, _data, null, android.os.IBinder.FLAG_ONEWAY);
					if (!status && getDefaultImpl() != null) {
						getDefaultImpl().endScroll();
					}
						
				} finally {
					_data.recycle();
				}
			}
			
			public void windowAttached(Bundle data, ILauncherOverlayCallback callback) throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);

                    if (data != null) {
						_data.writeInt(1);
						data.writeToParcel(_data, 0 /* no flags */);
                    } else {
						_data.writeInt(0);
                    }
					// A null callback is sent as a null binder, which the Stub turns back into
					// null.
					_data.writeStrongBinder((((callback == null)) ? (null) : (callback.asBinder())));

					boolean status = mRemote.transact(Stub.TRANSACTION_windowAttached, _data, null, android.os.IBinder.FLAG_ONEWAY);
					if (!status && getDefaultImpl() != null) {
						getDefaultImpl().windowAttached(data, callback);
					}
						
				} finally {
					_data.recycle();
				}
			}
			
			public void windowDetached(boolean changingConfigurations) throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					
					// true becomes 1 and false becomes 0, matching the nonzero test in onTransact.
					_data.writeInt(((changingConfigurations) ? (1) : (0)));

					boolean status = mRemote.transact(Stub.TRANSACTION_windowDetached, _data, null, android.os.IBinder.FLAG_ONEWAY);
					if (!status && getDefaultImpl() != null) {
						getDefaultImpl().windowDetached(changingConfigurations);
					}
						
				} finally {
					_data.recycle();
				}
			}
			
			public void closeOverlay(int flag) throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(flag);

					boolean status = mRemote.transact(Stub.TRANSACTION_closeOverlay, _data, null, android.os.IBinder.FLAG_ONEWAY);
					if (!status && getDefaultImpl() != null) {
						getDefaultImpl().closeOverlay(flag);
					}
						
				} finally {
					_data.recycle();
				}
			}
			
			public void openOverlay(int flag) throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(flag);
					
					boolean status = mRemote.transact(Stub.TRANSACTION_openOverlay, _data, null, android.os.IBinder.FLAG_ONEWAY);
					if (!status && getDefaultImpl() != null) {
						getDefaultImpl().openOverlay(flag);
					}
						
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void setActivityState(int state) throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(state);

					boolean status = mRemote.transact(Stub.TRANSACTION_setActivityState, _data, null, android.os.IBinder.FLAG_ONEWAY);
					if (!status && getDefaultImpl() != null) {
						getDefaultImpl().setActivityState(state);
					}

				} finally {
					_data.recycle();
				}
			}

			@Override
			public void onNewIntent(Intent intent) throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);

					if ((intent != null)) {
						_data.writeInt(1);
						intent.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}

					boolean status = mRemote.transact(Stub.TRANSACTION_onNewIntent, _data, null, android.os.IBinder.FLAG_ONEWAY);
					if (!status && getDefaultImpl() != null) {
						getDefaultImpl().onNewIntent(intent);
					}

				} finally {
					_data.recycle();
				}
			}

			@Override
			public void setScale(float scale) throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeFloat(scale);

					boolean status = mRemote.transact(Stub.TRANSACTION_setScale, _data, null, android.os.IBinder.FLAG_ONEWAY);
					if (!status && getDefaultImpl() != null) {
						getDefaultImpl().setScale(scale);
					}

				} finally {
					_data.recycle();
				}
			}

			@Override
			public void setAlpha(float alpha) throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeFloat(alpha);

					boolean status = mRemote.transact(Stub.TRANSACTION_setAlpha, _data, null, android.os.IBinder.FLAG_ONEWAY);
					if (!status && getDefaultImpl() != null) {
						getDefaultImpl().setAlpha(alpha);
					}

				} finally {
					_data.recycle();
				}
			}

			@Override
			public void setAlphaAndScale(float alpha, float scale) throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeFloat(alpha);
					_data.writeFloat(scale);

					boolean status = mRemote.transact(Stub.TRANSACTION_setAlphaAndScale, _data, null, android.os.IBinder.FLAG_ONEWAY);
					if (!status && getDefaultImpl() != null) {
						getDefaultImpl().setAlphaAndScale(alpha, scale);
					}

				} finally {
					_data.recycle();
				}
			}

			/**
			 * Returns the same DESCRIPTOR the Stub checks; it is not declared in ILauncherOverlay.
			 */
			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}
		}
	}
	/**
	 * Do-nothing implementation: call returns null and each void method returns at once. asBinder
	 * returns null, so it is not a Binder itself, but it is non-null and setDefaultImpl accepts
	 * it.
	 */
	class Default implements ILauncherOverlay {
		@Override
		public Bundle call(String action, String info, Bundle data) throws RemoteException {
			return null;
		}

		@Override
		public void startScroll() throws RemoteException {

		}

		@Override
		public void onScroll(float progress) throws RemoteException {

		}

		@Override
		public void endScroll() throws RemoteException {

		}

		@Override
		public void windowAttached(Bundle data, ILauncherOverlayCallback callback) throws RemoteException {

		}

		@Override
		public void windowDetached(boolean changingConfigurations) throws RemoteException {

		}

		@Override
		public void closeOverlay(int flag) throws RemoteException {

		}

		@Override
		public void openOverlay(int flag) throws RemoteException {

		}

		@Override
		public void setActivityState(int state) throws RemoteException {

		}

		@Override
		public void onNewIntent(Intent intent) throws RemoteException {

		}

		@Override
		public void setScale(float scale) throws RemoteException {

		}

		@Override
		public void setAlpha(float alpha) throws RemoteException {

		}

		@Override
		public void setAlphaAndScale(float alpha, float scale) throws RemoteException {

		}

		@Override
		public IBinder asBinder() {
			return null;
		}
	}
}
