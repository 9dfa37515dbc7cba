// Stand-in for the ads SDK's InterstitialAd, which no registry serves: the app only names the type.
package com.google.android.gms.ads;

/**
 * Empty here, unlike the ads SDK class, which is built with a Context and loads and shows ads.
 */
public class InterstitialAd {
}
