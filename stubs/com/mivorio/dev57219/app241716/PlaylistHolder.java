/*
 * Stand-in for an ad network SDK's interstitial state (AdStateHolder.adInterstitialState). The app holds it but never calls it.
 */
package com.mivorio.dev57219.app241716;

final class PlaylistHolder {
}
