// Stand-in for the watch launcher's AIDL interface DataController, as plain Java.
package com.jx.launcher;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the watch launcher's AIDL interface DataController, written out as the plain Java
 * that AIDL makes: the launcher's service answers the list of forbidden apps.
 */
public interface DataController extends IInterface {

    /** The forbidden apps as a JSON array of package or activity names. */
    String getForbidData() throws RemoteException;

    abstract class Stub extends Binder implements DataController {
        private static final String DESCRIPTOR = "com.jx.launcher.DataController";
        static final int TRANSACTION_getForbidData = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static DataController asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof DataController) {
                return (DataController) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_getForbidData) {
                data.enforceInterface(DESCRIPTOR);
                String result = getForbidData();
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements DataController {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getForbidData() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getForbidData, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
