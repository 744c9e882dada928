/*
 * Stand-in for an ad network SDK's request builder (AdFallbackManager's fifth ad slot). The app holds it but never calls it.
 */
package com.mivorio.dev57219.app241716;

final class AdRequestBuilder {
}
