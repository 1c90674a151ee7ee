/*
 * Connects the game's native store layer to the Play billing service by binding to it, fetching
 * product details, starting purchases, verifying their RSA signatures and consuming them once the
 * game finishes them. The constructor binds the service and queues a scan of unfinished purchases,
 * and each public operation then hands its billing work to a single-threaded work queue. Purchase
 * results arrive through onActivityResult, which matches them to queued requests by activity
 * request code. Receipts are tracked in a preferences file from verification, through the game's
 * FinishPurchase call, to consumption, so interrupted purchases can be picked up again on the next
 * start.
 */
package com.g5e;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store provider for the native layer, and also the billing service connection and the
 * activity-result listener that receives purchase results.
 */
public class KDStore implements ServiceConnection, KDNativeContext.OnResultListener, KDNativeStore.Provider
{
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    final KDNativeStore.Context context;
    /**
     * Null until onServiceConnected runs, because binding is asynchronous, and set back to null
     * when the service disconnects.
     */
    com.android.vending.a.a_2 m_Service;
    /**
     * With a core size of 0, a maximum of 1 and an unbounded queue, tasks run one at a time in
     * submission order, and the idle thread ends after one second.
     */
    final ExecutorService m_WorkQueue = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue());
    /**
     * Keyed by product id: a null value means a details request is in flight, and a Bundle is a
     * reply waiting for GetProduct to parse.
     */
    final Map m_ProductRequests = new HashMap();
    /**
     * Parsed products by id; a null value marks an id whose details could not be parsed, so
     * GetProduct reports it as unavailable.
     */
    final Map m_Products = new HashMap();
    final Map m_Requests = new HashMap();
    /**
     * Each entry is an ArrayList of product ids taken from one inner array of the SUBS_GROUPS
     * config.
     */
    final List m_SubscriptionGroups = new ArrayList();
    String m_PublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAiinHQVaxfdZDARaOmKRyAqI+QOx1VMmpvD8uTf3+emI1rwp8XUVPStP3MgkN3uUD033b57OmonB7JfD8YDie9S2217wdvtGfSIihzLvtjFi5e6rYGWaiThcTmlCeeKyruXDWvdH8Kst1etvb0ZY9fWhjde1/gN+xUeVfsd8EgabBmUF7LRKjjxZ/PflC0tUW1uZ/yiubaPkwOabQGhEfckgnDF4BIPK/iFlz1r9hde7vtZgD5zUlpVTaBg6ciZ2z+mAFUHvbWu2Qtvv4Pwwatve89g5l9eL7KxZaYNCd71uAnJExzV5XY7KeFr/oEcXitfU3KsFIyymhL6R0CJ4VMwIDAQAB";
    /**
     * Maps a receipt to false once its signature has been verified, and to true once the game
     * reports success and consumption is queued.
     */
    final SharedPreferences m_UnfinishedPurchases;
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";
    private static final int ACTIVITY_REQUEST_CODE_FIRST = 2222;
    private static final int ACTIVITY_REQUEST_CODE_LAST = 3333;

    /**
     * Starts at the upper bound so the first generated id wraps to ACTIVITY_REQUEST_CODE_FIRST.
     */
    private static int m_RequestSerialNo = ACTIVITY_REQUEST_CODE_LAST;

    public KDStore(KDNativeStore.Context context)
            throws JSONException {

        this.context = context;
        // The preferences file name comes from the class name, so the unfinished-purchase record
        // survives restarts.
        m_UnfinishedPurchases = context.getNative().getActivity()
                .getSharedPreferences(getClass().getName() + ".unfinished",
                        Context.MODE_PRIVATE);

        final JSONObject config = context.getConfig();

        if (config != null) {

            m_PublicKey = config.optString("RSA_KEY", m_PublicKey);

            final JSONArray groups = config.optJSONArray("SUBS_GROUPS");

            if (groups != null) {

                // SUBS_GROUPS must be an array of arrays of strings; any other shape makes
                // getJSONArray or getString throw JSONException out of the constructor.
                for (int i = 0; i != groups.length(); ++i) {

                    final JSONArray packedSubIds = groups.getJSONArray(i);
                    final ArrayList productIds = new ArrayList();

                    for (int j = 0; j != packedSubIds.length(); ++j) {
                        productIds.add(packedSubIds.getString(j));
                    }

                    m_SubscriptionGroups.add(productIds);
                }
            }
        }

        final Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");

        final List services = context.getNative().getActivity()
                .getPackageManager().queryIntentServices(serviceIntent, 0);

        // Fails with error 27 when no service answers the billing bind intent, before anything is
        // bound or registered.
        if ((services == null) || services.isEmpty()) {
            throw new KDNativeError(27);
        }

        context.getNative().getActivity().bindService(
                serviceIntent, this, Context.BIND_AUTO_CREATE);

        context.getNative().onResultListeners.add(this);

        // Runs after binding has been requested, so the task may start before m_Service is set.
        m_WorkQueue.execute(new UnfinishedPurchasesTask(this, context));
    }

    /**
     * Blocks the calling thread by waiting on the callback's monitor after starting the check, so
     * it must not run on the UI thread; checker.a() runs only after the wait returns.
     */
    final void CheckAppLicense(ao request)
            throws InterruptedException {

        final am callback = new am(this, request);
        final com.google.android.a.a.d checker = new com.google.android.a.a.d(
                context.getNative().getActivity(), new com.google.android.a.a.o(), m_PublicKey);

        synchronized (callback) {

            checker.a(callback);
            callback.wait();
        }

        checker.a();
    }

    /**
     * Receipts may carry the token under "token" or under "purchaseToken"; the first key wins when
     * both are present.
     */
    private void ConsumePurchaseAsync(String receipt)
            throws JSONException {

        final JSONObject json = new JSONObject(receipt);
        final String token = json.optString("token",
                json.optString("purchaseToken"));

        m_WorkQueue.execute(new ConsumeTask(this, token, receipt));
    }

    @Override
    public void Close() {

        m_WorkQueue.shutdown();
        context.getNative().onResultListeners.remove(this);

        context.getNative().getActivity().unbindService(this);
    }

    @Override
    public KDNativeStore.Request BeginPurchase(KDNativeStore.Product product) {

        final int requestId = generateRequestId();
        final PurchaseRequest request = new PurchaseRequest(this, product.GetID(), product, requestId);

        m_Requests.put(requestId, request);
        m_WorkQueue.execute(request);

        return request;
    }

    @Override
    public void FinishPurchase(KDNativeStore.Request request, boolean success) {

        // A request with no receipt never produced a verified purchase, so there is nothing to
        // record or consume.
        final String receipt = request.GetReceipt();

        if (receipt == null) {
            return;
        }

        if (!success) {

            // A failed finish drops the receipt, so it is neither consumed nor picked up again.
            m_UnfinishedPurchases.edit().remove(receipt).commit();

        } else {

            try {

                // The receipt is marked true and committed before consumption is queued, so a
                // crash in between still leaves a record of it.
                m_UnfinishedPurchases.edit().putBoolean(receipt, true).commit();

                ConsumePurchaseAsync(receipt);

            } catch (final Throwable e) {

                e.printStackTrace();
                // Any failure, including a receipt that is not valid JSON, is reported to the
                // native side as error 28...
                throw new KDNativeError(18);
            }
        }
    }

    @Override
    public String GetAppLink() {

        return "http://play.google.com/store/apps/details?id="
                + context.getNative().getActivity().getPackageName();
    }

    @Override
    public KDNativeStore.Product GetProduct(String id) {

        if (!m_Products.containsKey(id)) {

            final Bundle details = (Bundle) m_ProductRequests.get(id);

            if (details != null) {

                m_ProductRequests.remove(id);

                // Billing unavailable becomes error 27, service unavailable 36, a general error 28
                // and item unavailable 24; the pending entry is already removed, so the next call
                // sends a new request.
                final int responseCode = getResponseCodeFromBundle(details);

                if (responseCode == BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE) {

                    throw new KDNativeError(27);
                }

                if (responseCode == BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE) {

                    throw new KDNativeError(36);
                }

                if (responseCode == BILLING_RESPONSE_RESULT_ERROR) {

                    throw new KDNativeError(28);
                }

                if (responseCode == BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE) {

                    throw new KDNativeError(24);
                }

                try {

                    // If DETAILS_LIST is empty nothing is cached, so the next call queues a new
                    // request; a missing list or bad JSON throws and is cached as null.
                    for (final String json : details.getStringArrayList("DETAILS_LIST")) {

                        m_Products.put(id, new StoreProduct(new JSONObject(json)));
                    }

                } catch (final Throwable e) {

                    e.printStackTrace();
                    m_Products.put(id, null);
                }

            } else if (!m_ProductRequests.containsKey(id)) {

                final ArrayList idList = new ArrayList();
                idList.add(id);

                final Bundle request = new Bundle();
                request.putStringArrayList("ITEM_ID_LIST", idList);

                // a null entry marks the details request as pending
                m_ProductRequests.put(id, null);
                m_WorkQueue.execute(new ProductDetailsTask(this, request, id));
            }

            throw new KDNativeError(5);
        }

        final KDNativeStore.Product result = (KDNativeStore.Product) m_Products.get(id);

        // Reached only for an id cached as null after its details failed to parse.
        if (result == null) {

            throw new KDNativeError(24);
        }

        return result;
    }

    @Override
    public String GetTitle() {

        return "Play Store";
    }

    @Override
    public KDNativeStore.Request RestorePurchases() {

        final int requestId = generateRequestId();
        final RestoreRequest request = new RestoreRequest(this, null);

        m_Requests.put(requestId, request);
        m_WorkQueue.execute(request);

        return request;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Generated ids run from 2222 to 3332, so this range check matches exactly the codes this
        // class can issue.
        if ((requestCode >= ACTIVITY_REQUEST_CODE_FIRST)
                && (requestCode < ACTIVITY_REQUEST_CODE_LAST)) {

            // An unknown code, for example after a restart, gets an ao built from the productId in
            // the purchase data, or from null if that data cannot be parsed.
            if (!m_Requests.containsKey(requestCode)) {

                String id = null;

                try {

                    id = new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA")).getString("productId");

                } catch (final Throwable ignored) {
                }

                m_Requests.put(requestCode, new ao(id));
            }

            final ao request = (ao) m_Requests.get(requestCode);

            try {

                // A cancelled activity is treated as user-cancelled without reading the extras,
                // which may be null in that case.
                final int responseCode = resultCode != Activity.RESULT_CANCELED
                        ? getResponseCodeFromBundle(data.getExtras())
                        : BILLING_RESPONSE_RESULT_USER_CANCELED;

                if ((resultCode == Activity.RESULT_OK)
                        && (responseCode == BILLING_RESPONSE_RESULT_OK)) {

                    final String receipt = data.getStringExtra("INAPP_PURCHASE_DATA");
                    final String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");

                    // Verification throws on a bad or missing signature, so the receipt is
                    // recorded only after it has been checked.
                    verifyPurchase(m_PublicKey, receipt, signature);

                    m_UnfinishedPurchases.edit().putBoolean(receipt, false).commit();

                    request.a(0, receipt, signature);

                } else if (responseCode != BILLING_RESPONSE_RESULT_USER_CANCELED) {

                    // Every non-cancel failure reports state 1 with the response text, and a user
                    // cancel reports state 3.
                    request.a(1, getResponseDesc(responseCode));

                } else {

                    request.a(3, getResponseDesc(responseCode));
                }

            } catch (Throwable e) {

                e.printStackTrace();

                // Verification or parsing failures also end in state 1, carrying the exception
                // message.
                request.a(1, e.getLocalizedMessage());
            }

            // The native context is notified on every path, including failures caught above.
            context.onRequestStateChanged(request);
        }
    }

    /**
     * True only for a non-null bundle whose DETAILS_LIST is present and holds at least one entry.
     */
    static boolean areDetailsInBundle(Bundle bundle) {

        if (bundle != null) {

            final ArrayList list = bundle.getStringArrayList("DETAILS_LIST");

            return (list != null) && !list.isEmpty();
        }

        return false;
    }

    /**
     * Returns the first subscription group that contains the id, or null when no group does.
     */
    static ArrayList findStringGroup(List groups, String id) {

        for (final Object group : groups) {

            if (((ArrayList) group).contains(id)) {

                return (ArrayList) group;
            }
        }

        return null;
    }

    private static PublicKey generatePublicKey(String encodedPublicKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException {

        // The key is standard Base64 text holding an X.509 SubjectPublicKeyInfo structure.
        final byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
        final KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);

        return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
    }

    /**
     * Cycles through 2222 to 3332: after 3332 the next value is 3333, which is not below the upper
     * bound, so it wraps to 2222. Uses unsynchronized static state.
     */
    private static int generateRequestId() {

        int i = m_RequestSerialNo + 1;

        if (i >= ACTIVITY_REQUEST_CODE_LAST) {

            i = ACTIVITY_REQUEST_CODE_FIRST;
        }

        m_RequestSerialNo = i;

        return i;
    }

    static int getResponseCodeFromBundle(Bundle bundle) {

        // An absent code counts as success, and a Long is narrowed to int; any other type throws.
        final Object code = bundle.get("RESPONSE_CODE");

        if (code == null) {
            return BILLING_RESPONSE_RESULT_OK;

        } else if (code instanceof Integer) {
            return ((Integer) code).intValue();

        } else if (code instanceof Long) {
            return (int) ((Long) code).longValue();
        }

        throw new RuntimeException("Unexpected type for bundle response code: " + code.getClass().getName());
    }

    /**
     * Returns null for success; the unavailable, offline, cancel and denied cases are localized
     * strings from the context, and other codes get generic English text.
     */
    final String getResponseDesc(int code) {

        switch (code) {

            case BILLING_RESPONSE_RESULT_OK:
                return null;

            case BILLING_RESPONSE_RESULT_DEVELOPER_ERROR:
                return "Invalid arguments provided to the API";

            case BILLING_RESPONSE_RESULT_ERROR:
                return "Fatal error during the API action";

            case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
                return "Failure to purchase since item is already owned";

            case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
                return "Failure to consume since item is not owned";

            case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
                return context.getString("service_unavailable");

            case BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE:
                return context.getString("service_offline");

            case BILLING_RESPONSE_RESULT_USER_CANCELED:
                return context.getString("purchase_canceled");

            case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
                return context.getString("purchase_denied");

            default:
                return "Unknown error " + code;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

        m_Service = com.android.vending.a.b_2.a(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

        m_Service = null;
    }

    private static void verify(PublicKey publicKey, String signedData, String signature)
            throws InvalidKeyException, NoSuchAlgorithmException, SignatureException {

        final Signature signatureAlgorithm = Signature.getInstance(SIGNATURE_ALGORITHM);

        signatureAlgorithm.initVerify(publicKey);
        // getBytes uses the platform default charset, which must match the encoding the signature
        // was made over.
        signatureAlgorithm.update(signedData.getBytes());

        if (!signatureAlgorithm.verify(Base64.decode(signature, Base64.DEFAULT))) {
            throw new SignatureException("Signature verification failed.");
        }
    }

    static void verifyPurchase(String publicKey, String signedData, String signature)
            throws InvalidKeyException, NoSuchAlgorithmException, SignatureException,
            InvalidKeySpecException {

        // Empty or null data, key or signature is rejected before any key parsing, as a
        // SignatureException.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(publicKey)
                || TextUtils.isEmpty(signature)) {
            throw new SignatureException("Purchase verification failed: missing data.");

        } else {

            verify(generatePublicKey(publicKey), signedData, signature);
        }
    }
}
