/*
 * Enum of player commands; SEEK_TO is its only constant.
 */
package com.mivorio.dev57219.app241716;

/**
 * Commands whose support depends on the source the player holds.
 */
enum PlayerCommand {
	SEEK_TO
}
