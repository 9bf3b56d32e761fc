/*
 * Plays the arcade mode's sound effects through one SoundPool, using the same clips and
 * GamePuzzleActivity sound slots as the puzzle sound manager. The constructor loads the clips.
 * playSound scales by the music stream's volume when GameArcadeActivity reports sound on. cleanUp
 * frees the pool, so it must be the last call.
 */
package com.cybetix.shooter.game.free.auto;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.cybetix.shooter.game.free.GameArcadeActivity;
import com.cybetix.shooter.game.free.GamePuzzleActivity;
import com.cybetix.shooter.game.free.R;

public class AutoSoundManager {

	Context context;
	private SoundPool soundPool;
	private int[] soundIds;

	public AutoSoundManager(Context that) {

		this.context = that;
		// Up to 4 simultaneous clips on the music stream; load returns at once and decodes in the
		// background.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundIds = new int[GamePuzzleActivity.NUM_SOUNDS];

		// Load the sounds

		soundIds[GamePuzzleActivity.SOUND_WON] = soundPool.load(that, R.raw.won, 1);
		soundIds[GamePuzzleActivity.SOUND_LOST] = soundPool.load(that, R.raw.lose, 1);
		soundIds[GamePuzzleActivity.SOUND_LAUNCH] = soundPool.load(that, R.raw.launch, 1);
		soundIds[GamePuzzleActivity.SOUND_DESTROY] = soundPool.load(that, R.raw.destroy, 1);
		soundIds[GamePuzzleActivity.SOUND_REBOUND] = soundPool.load(that, R.raw.rebound, 1);
		soundIds[GamePuzzleActivity.SOUND_STICK] = soundPool.load(that, R.raw.stick, 1);
		soundIds[GamePuzzleActivity.SOUND_HURRY] = soundPool.load(that, R.raw.hurry, 1);
		soundIds[GamePuzzleActivity.SOUND_NEWROOT] = soundPool.load(that, R.raw.newroot_solo, 1);
		soundIds[GamePuzzleActivity.SOUND_NOH] = soundPool.load(that, R.raw.noh, 1);

	}

	public final void playSound(int sound) {

		// Gated by the arcade activity's sound setting, not the puzzle one.
		if(GameArcadeActivity.getSoundOn()){
			AudioManager mgr = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			float streamVolumeCurrent = mgr
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = mgr
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// For example, music at 10 of 15 plays at about 0.67 on both sides, with priority 1,
			// no loop and normal rate.
			float volume = streamVolumeCurrent / streamVolumeMax;
	
			// Play the sound with the correct volume
	
			soundPool.play(soundIds[sound], volume, volume, 1, 0, 1f);
		}
		
	}

	/**
	 * The ID array and context are dropped before release; a second call would throw because
	 * soundPool is already null.
	 */
	public final void cleanUp() {
		
		soundIds = null;
		context = null;
		soundPool.release();
		soundPool = null;
		
	}
}
