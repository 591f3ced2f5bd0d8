package com.valvirio.android.finalfantasy.battle;

import msf.core.SoundManager;

/**
 * Wrapper around a sound handle for playing and controlling an audio channel.
 * <p>
 * Provides a simplified API for loading, playing, pausing, stopping, and adjusting
 * the volume of a sound.
 */
public final class SoundChannel {
	private int handle;
	private static int MAX_VOLUME = 127;

	public SoundChannel(int handle) {
		this.handle = handle;
		SoundManager.resetVolume(handle);
	}

	public final int stop() {
		SoundManager.stop2(handle, 0);
		return 0;
	}

	public final int setVolume(int volume) {
		// Works out to volume / 127 while MAX_VOLUME is 127. For example, 127 gives 1.0 and 64
		// gives about 0.504.
		float vol = (float) volume * (float) MAX_VOLUME / 127.0f / 127.0f;
		SoundManager.setVolume2(handle, vol, vol, 0);
		return 0;
	}

	public final int play(int index, int loopCount, int startMs, int endMs) {
		SoundManager.loadSound(handle, index);
		// Both bounds are divided by 11.03 and truncated. For example, 1103 ms gives 100.
		int start = (int) ((float) startMs / 11.03f);
		int end = (int) ((float) endMs / 11.03f);
		SoundManager.play(handle, loopCount, start, end);
		// Every method returns 0 whatever SoundManager does.
		return 0;
	}

	public final int pause() {
		SoundManager.resume(handle, 0);
		return 0;
	}

	public final boolean isChannelPlaying() {
		boolean playing = SoundManager.isPlaying2(handle);
		return playing;
	}

	/**
	 * isSilent and isInactive both return the negation of isPlaying.
	 */
	public final boolean isSilent() {
		boolean playing = SoundManager.isPlaying2(handle);
		return !playing;
	}

	public final boolean isPlaying() {
		boolean playing = SoundManager.isPlaying2(handle);
		return playing;
	}

	public final boolean isInactive() {
		boolean playing = SoundManager.isPlaying2(handle);
		return !playing;
	}
}
