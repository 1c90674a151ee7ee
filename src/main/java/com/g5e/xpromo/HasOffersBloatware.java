/*
 * Passes game lifecycle, report and purchase callbacks to a tracker object that onInitialize
 * obtains and configures. That tracker is the shared state: onInitialize sets it and onShutdown
 * clears it. onReport and onResume use it without a null check, so they need onInitialize to have
 * run first. onReport maps the configured tutorial event, or a "retention" value, to fixed event
 * names. onPurchase builds one request with the scaled price, receipt data when args is a Bundle,
 * and a one-item product list.
 */
package com.g5e.xpromo;

import android.app.Activity;
import android.os.Bundle;

import com.b.a_2;
import com.b.n;
import com.b.o;

import java.util.ArrayList;
import java.util.List;

class HasOffersBloatware implements IActivityListener
{
    final boolean m_isDebugMode;
    final String m_apiKey;
    final String m_packageNameOverride;
    final String m_eventTutorialComplete;

    /**
     * Null before onInitialize and after onShutdown.
     */
    private a_2 m_tracker;

    HasOffersBloatware(String apiKey, boolean isDebugMode, String packageNameOverride, String eventTutorialComplete)
    {
        m_apiKey = apiKey;
        m_isDebugMode = isDebugMode;
        m_packageNameOverride = packageNameOverride;
        m_eventTutorialComplete = eventTutorialComplete;
    }

    @Override
    public void onInitialize(Activity activity){
        a_2.a(activity, "9850", m_apiKey);
        m_tracker = a_2.a();
        m_tracker.a(m_isDebugMode);
        m_tracker.a(activity);

        // A null or empty override leaves the package name unchanged.
        if (m_packageNameOverride != null && !m_packageNameOverride.isEmpty())
        {
            m_tracker.d(m_packageNameOverride);
        }
    }

    @Override
    public void onReport(long handle, String event, String[] parameters){
        // The event's name is the value the four-argument form checks for "retention".
        onReport(handle, event, event, parameters);
    }

    public void onReport(long handle, String event, String value, String[] args){
        // event and value must be non-null. A tutorial match wins, so that event never also
        // reports retention.
        if (event.equals(m_eventTutorialComplete))
        {
            m_tracker.a("tutorial_complete");
        }
        else if (value.equals("retention"))
        {
            m_tracker.a("7_days_retention");
        }

    }

    @Override
    public void onShowOffer(String value){}

    public void onPurchase(Object args, String value, int priceMicros, String currency){
        // Before initialization, after shutdown, or with no product id, the purchase is dropped
        // and nothing is sent.
        if (m_tracker == null || value == null){
            return;
        }

        n mpRequest = new n("purchase");
        // The price is scaled by 0.01, so a priceMicros of 199 gives 1.99.
        mpRequest = mpRequest.a((priceMicros * 0.01)).a("USD");
        // The receipt and signature are read only when args is a Bundle; getString returns null
        // for a missing key.
        if (args != null && args instanceof Bundle)
        {
            String receiptData = ((Bundle)args).getString("INAPP_PURCHASE_DATA");
            String signature = ((Bundle)args).getString("INAPP_DATA_SIGNATURE");
            mpRequest = mpRequest.a(receiptData,signature);
        }

        //then build purchased items to product

        List<o> productList = new ArrayList<o>();
        // The product is the value string, with quantity 1 and the same scaled price as the
        // request.
        o purchasedItems = new o(value);
        purchasedItems = purchasedItems.a((priceMicros * 0.01)).a(1);

        productList.add(purchasedItems);
        //then attach the product list to the request
        mpRequest = mpRequest.a(productList);

        // and track it
        m_tracker.a(mpRequest);
    }

    @Override
    public void onResume(){
        // Valid only between onInitialize and onShutdown, since a null tracker throws here.
        m_tracker.c();
    }

    @Override
    public void onSuspend(){}

    @Override
    public void onShutdown(){
        m_tracker = null;
    }
}
