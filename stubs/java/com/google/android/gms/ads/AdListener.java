// Stand-in for the ads SDK's listener (an ad service, not served): no ad loads, so none closes.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
