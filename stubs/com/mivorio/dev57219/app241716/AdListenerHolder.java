/*
 * Stand-in for an ad network SDK's listener holder (AdFallbackManager's seventh ad slot). The app holds it but never calls it.
 */
package com.mivorio.dev57219.app241716;

final class AdListenerHolder {
}
