/*
 * Stand-in for an ad network SDK's banner state (AdStateHolder.adBannerState). The app holds it but never calls it.
 */
package com.mivorio.dev57219.app241716;

final class ShoutcastSession {
}
