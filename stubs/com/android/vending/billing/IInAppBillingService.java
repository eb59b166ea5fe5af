// Stand-in for Google Play's in-app billing service interface (version 3,
// com.android.vending.billing.IInAppBillingService): billing is not rebuilt. Only the calls
// GooglePayManager makes; Stub.asInterface hands out the stand-in store (PlayStore) of this process,
// whatever binder the bind gave.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface IInAppBillingService {

	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
			throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
			throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	abstract class Stub {
		public static IInAppBillingService asInterface(IBinder binder) {
			// The binder is ignored here, unlike the real Stub, which wraps it.
			return PlayStore.INSTANCE;
		}
	}
}
