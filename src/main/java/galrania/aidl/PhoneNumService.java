/*
 * Declares a Binder IPC contract for four phone-number operations, each taking a slot index and a
 * calling package. Stub is the receiving side: onTransact checks the interface token, reads the
 * arguments in the exact order Proxy writes them, calls the matching abstract method and writes a
 * no-exception header followed by the result. Proxy is the calling side: it parcels the arguments,
 * runs a blocking transact, then rethrows any remote exception and decodes the result. asInterface
 * chooses between the local Stub and a Proxy, and a process-wide default implementation, set once,
 * takes over Proxy calls whose transact returns false.
 */
package galrania.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PhoneNumService extends IInterface {
    boolean activatePhoneNumber(int slotIndex, String callingPackage, String phoneNumber) throws RemoteException;

    boolean bindPhoneNumber(int slotIndex, String callingPackage, int phoneNumType) throws RemoteException;

    Bundle queryPhoneNumber(int slotIndex, String callingPackage, int phoneNumType, boolean needEsim) throws RemoteException;

    boolean unbindPhoneNumber(int slotIndex, String callingPackage, int phoneNumType) throws RemoteException;

    /**
     * Implementations subclass Stub and supply the four methods; the object itself is the Binder
     * handed to other processes.
     */
    abstract class Stub extends Binder implements PhoneNumService {
        /**
         * Transaction codes are part of the wire contract, and both sides must agree on them.
         * Query is 2 and bind is 3, which is not declaration order.
         */
        static final int TRANSACTION_activate = 1;
        static final int TRANSACTION_bind = 3;
        static final int TRANSACTION_query = 2;
        static final int TRANSACTION_unbind = 4;
        /**
         * Proxy writes this as the interface token of every call and onTransact checks it with
         * enforceInterface, so both sides must use the same string; it is also the reply to
         * INTERFACE_TRANSACTION.
         */
        private static final String DESCRIPTOR = "com.xiaomi.galrania.service.IPhoneNumService";

        public Stub() {
            // Registering this object under DESCRIPTOR lets asInterface, when called in the same
            // process, return it directly instead of wrapping it in a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and the local object when queryLocalInterface finds a
         * PhoneNumService under DESCRIPTOR; otherwise it returns a new Proxy around the binder on
         * every call.
         */
        public static PhoneNumService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof PhoneNumService)) {
                return new Proxy(obj);
            }
            return (PhoneNumService) iin;
        }

        public static PhoneNumService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * One-shot setter: once a default is stored, any further call throws, even with null; a
         * null argument on the first call returns false and stores nothing.
         */
        public static boolean setDefaultImpl(PhoneNumService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_activate) {
                if (code == TRANSACTION_query) {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order Proxy.queryPhoneNumber writes them: slot,
                    // package, type, then needEsim as an int where any non-zero value means true.
                    Bundle _result = queryPhoneNumber(data.readInt(), data.readString(), data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    // A presence flag precedes the Bundle: 1 followed by its contents, or 0 alone
                    // for null. Proxy reads this flag to rebuild the result or return null.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                } else if (code == TRANSACTION_bind) {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = bindPhoneNumber(data.readInt(), data.readString(), data.readInt());
                    reply.writeNoException();
                    // Booleans cross the wire as int 1 or 0.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                } else if (code == TRANSACTION_unbind) {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = unbindPhoneNumber(data.readInt(), data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                } else if (code != INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                } else {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            } else {
                data.enforceInterface(DESCRIPTOR);
                // Unlike the other calls, activate carries a second string, the phone number,
                // instead of a type int.
                boolean _result = activatePhoneNumber(data.readInt(), data.readString(), data.readString());
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
        }

        private static class Proxy implements PhoneNumService {
            /**
             * Shared by every Proxy and set only through Stub.setDefaultImpl; it is consulted only
             * when transact returns false.
             */
            public static PhoneNumService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public Bundle queryPhoneNumber(int slotIndex, String callingPackage, int phoneNumType, boolean needEsim) throws RemoteException {
                Bundle _result;
                // Both parcels come from the Parcel pool and are recycled in the finally block on
                // every exit, including the default-implementation return and thrown exceptions.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(slotIndex);
                    _data.writeString(callingPackage);
                    _data.writeInt(phoneNumType);
                    _data.writeInt(needEsim ? 1 : 0);
                    // With flags 0 the call blocks until the remote returns. A false result
                    // reroutes the call to the default implementation when one is set; otherwise
                    // the reply is read as usual.
                    if (!this.mRemote.transact(Stub.TRANSACTION_query, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().queryPhoneNumber(slotIndex, callingPackage, phoneNumType, needEsim);
                    }
                    // Rethrows an exception that the remote side wrote into the reply header;
                    // after writeNoException it reads the header and returns normally.
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = Bundle.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean activatePhoneNumber(int slotIndex, String callingPackage, String phoneNumber) throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(slotIndex);
                    _data.writeString(callingPackage);
                    _data.writeString(phoneNumber);
                    if (!this.mRemote.transact(Stub.TRANSACTION_activate, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().activatePhoneNumber(slotIndex, callingPackage, phoneNumber);
                    }
                    _reply.readException();
                    // Any non-zero int decodes as true, matching the 1 or 0 written by onTransact.
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean bindPhoneNumber(int slotIndex, String callingPackage, int phoneNumType) throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(slotIndex);
                    _data.writeString(callingPackage);
                    _data.writeInt(phoneNumType);
                    if (!this.mRemote.transact(Stub.TRANSACTION_bind, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().bindPhoneNumber(slotIndex, callingPackage, phoneNumType);
                    }
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean unbindPhoneNumber(int slotIndex, String callingPackage, int phoneNumType) throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(slotIndex);
                    _data.writeString(callingPackage);
                    _data.writeInt(phoneNumType);
                    if (!this.mRemote.transact(Stub.TRANSACTION_unbind, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().unbindPhoneNumber(slotIndex, callingPackage, phoneNumType);
                    }
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Does nothing: every operation reports null or false and asBinder returns null, so it can be
     * given to Stub.setDefaultImpl to supply fixed answers when a transaction is not handled.
     */
    class DefaultImpl implements PhoneNumService {
        @Override
        public Bundle queryPhoneNumber(int slotIndex, String callingPackage, int phoneNumType, boolean needEsim) throws RemoteException {
            return null;
        }

        @Override
        public boolean activatePhoneNumber(int slotIndex, String callingPackage, String phoneNumber) throws RemoteException {
            return false;
        }

        @Override
        public boolean bindPhoneNumber(int slotIndex, String callingPackage, int phoneNumType) throws RemoteException {
            return false;
        }

        @Override
        public boolean unbindPhoneNumber(int slotIndex, String callingPackage, int phoneNumType) throws RemoteException {
            return false;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
