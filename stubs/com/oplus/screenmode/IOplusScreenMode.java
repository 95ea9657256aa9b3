/*
 * Stand-in for the screen-mode service's binder interface, as its interface file would generate it
 * for an in-process service.
 */
package com.oplus.screenmode;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IOplusScreenMode extends IInterface {
    void enterPSModeOnRateWithToken(boolean enter, int rateId, IBinder token) throws RemoteException;

    abstract class Stub extends Binder implements IOplusScreenMode {
        private static final String DESCRIPTOR = IOplusScreenMode.class.getName();

        protected Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the interface that the binder carries, or null when it carries none.
         */
        public static IOplusScreenMode asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return (local instanceof IOplusScreenMode) ? (IOplusScreenMode) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
