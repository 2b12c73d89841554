/*
 * Loads a fixed set of sound effects and one looping music track into static fields, then plays
 * effects only while a per-instance flag is on. loadSounds must run before any play,
 * setMusicPlaying or releaseSounds call, because those dereference fields that stay null until it
 * does. Music is controlled only through setMusicPlaying and ignores the sound flag. releaseSounds
 * disposes every loaded asset, and a later loadSounds call assigns fresh objects to the same
 * fields.
 */
package app.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class SoundManager {

	private static SoundManager instance;
	/**
	 * Unlike the sounds, this is per instance and starts false, so every play method is silent
	 * until setSoundEnabled(true) is called on the same object.
	 */
	private boolean soundEnabled;
	private static Sound clickSound;
	private static Sound coinsSound;
	private static Sound explosionSound;
	private static Sound failSound;
	private static Sound successSound;
	private static Sound crashSound;
	private static Sound metalSound;
	private static Sound bounceSound;
	private static Sound wallBreakSound;
	private static Sound woodSound;
	private static Sound shotSound;
	private static Music music;
	
	public static SoundManager getInstance(){
		if (instance == null){
			instance = new SoundManager();
		}
		return instance;
	}
	

	/**
	 * Constructing directly replaces the shared instance, so the most recently constructed
	 * SoundManager is the one getInstance returns.
	 */
	public SoundManager(){
		instance = this;
	}
	
	
	/**
	 * Static and independent of any instance; the play methods read these fields through whichever
	 * instance calls them.
	 */
	public static void loadSounds(){
		clickSound = Gdx.audio.newSound(Gdx.files.internal("data/sound/click.ogg"));
		coinsSound = Gdx.audio.newSound(Gdx.files.internal("data/sound/coins.wav"));
		successSound = Gdx.audio.newSound(Gdx.files.internal("data/sound/success.ogg"));
		failSound = Gdx.audio.newSound(Gdx.files.internal("data/sound/fail.ogg"));
		crashSound = Gdx.audio.newSound(Gdx.files.internal("data/sound/crashmeta.wav"));
		explosionSound = Gdx.audio.newSound(Gdx.files.internal("data/sound/explosionmin.ogg"));
		bounceSound = Gdx.audio.newSound(Gdx.files.internal("data/sound/bouncing.ogg"));
		shotSound = Gdx.audio.newSound(Gdx.files.internal("data/sound/sparo.wav"));
		wallBreakSound =  Gdx.audio.newSound(Gdx.files.internal("data/sound/braekwall.wav"));
		woodSound = Gdx.audio.newSound(Gdx.files.internal("data/sound/wood.wav"));
		metalSound = Gdx.audio.newSound(Gdx.files.internal("data/sound/metal.wav"));
				
		music = Gdx.audio.newMusic(Gdx.files.internal("data/sound/music.ogg"));
		// Loops at 0.6 volume until setMusicPlaying(false) stops it.
		music.setLooping(true);
		music.setVolume(.6f);
	}
	
	/**
	 * Disposes all eleven effects and the music track; the play methods and setMusicPlaying must
	 * not be used again until loadSounds has run.
	 */
	public void releaseSounds(){
		clickSound.dispose();
		successSound.dispose();
		coinsSound.dispose();
		crashSound.dispose();
		failSound.dispose();
		explosionSound.dispose();
		bounceSound.dispose();
		wallBreakSound.dispose();
		shotSound.dispose();
		woodSound.dispose();
		metalSound.dispose();
		music.dispose();
	}
	

	

	/**
	 * The volume goes straight to libGDX Sound.play, which expects a value from 0 to 1.
	 */
	public void playClick(float volume){
		if (soundEnabled) clickSound.play(volume);
	}
	
	public void playCoins(float volume){
		if (soundEnabled) coinsSound.play(volume);
	}
	
	public void playExplosion(float volume){
		if (soundEnabled) explosionSound.play(volume);
	}
	
	public void playFail(float volume){
		if (soundEnabled) failSound.play(volume);
	}
	
	public void playCrash(float volume){
		if (soundEnabled) crashSound.play(volume);
	}
	
	public void playMetal(float volume){
		if (soundEnabled) metalSound.play(volume);
	}
	
	public void playWallBreak(float volume){
		if (soundEnabled) wallBreakSound.play(volume);
	}
	
	public void playSuccess(float volume){
		if (soundEnabled) successSound.play(volume);
	}
	
	public void playWood(float volume){
		if (soundEnabled) woodSound.play(volume);
	}
	
	public void setSoundEnabled(boolean enabled){
		soundEnabled = enabled;
	}
	
	public void playBounce(float volume){
		if (soundEnabled) bounceSound.play(volume);
	}
	
	/**
	 * Uses stop rather than pause, so the next play starts the track from the beginning.
	 */
	public void setMusicPlaying(boolean play){
		if (play){
			music.play();
		}else{
			music.stop();
		}
		
	}
	
	public void playShot(float volume){
		if (soundEnabled) shotSound.play(volume);
	}
	
	
}
