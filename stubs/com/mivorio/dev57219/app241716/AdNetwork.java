/*
 * Stand-in for an ad network SDK's network object (AdFallbackManager's third ad slot). The app holds it but never calls it.
 */
package com.mivorio.dev57219.app241716;

final class AdNetwork {
}
