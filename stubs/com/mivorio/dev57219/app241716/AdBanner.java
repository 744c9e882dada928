/*
 * Stand-in for an ad network SDK's ad request (AdStateHolder.adRequest). The app holds it but never calls it.
 */
package com.mivorio.dev57219.app241716;

final class AdBanner {
}
