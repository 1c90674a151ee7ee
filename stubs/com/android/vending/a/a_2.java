/*
 * Declares the four billing calls that b_2 answers in tests.
 */
package com.android.vending.a;

import android.os.Bundle;
import android.os.RemoteException;

/** Stand-in: the Play billing service's interface, as KDStore's helpers call it. */
public interface a_2
{
	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;
}
