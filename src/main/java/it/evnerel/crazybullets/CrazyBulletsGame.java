/*
 * Runs the game as a libGDX Game hosted by the Android activity, which also serves as the ad
 * controller. create loads assets and sounds, opens the preferences, publishes the static
 * instance, applies the saved music and sound switches, and shows the splash screen. Screen
 * changes go through showScreen, which queues setScreen onto the render thread. Each show method
 * disposes the previous screen of its kind and builds a fresh one. Toasts and dialogs are posted
 * to the Android UI thread through the activity.
 */
package it.evnerel.crazybullets;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.widget.Toast;

import app.audio.SoundManager;
import app.screens.LevelScreen;
import app.screens.LevelSelectScreen;
import app.screens.MenuScreen;
import app.screens.SplashScreen;
import app.textures.AssetStore;
import app.ui.Utils;

import core.app.dialogs.SizedDialog;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class CrazyBulletsGame extends Game {

	private LevelSelectScreen levelSelectScreen;
	public MainActivity activity;
	public AdController platform;
	private SplashScreen splashScreen;
	private LevelScreen levelScreen;
	public SharedPreferences prefs;
	private SoundManager soundManager;
	private MenuScreen menuScreen;
	public static CrazyBulletsGame instance;
	private AssetStore assetStore;
	public static RewardedVideoAd rewardedVideoAd; 

	public CrazyBulletsGame(MainActivity activity) {
		this.activity = activity;
		this.platform=activity;
	}

	/**
	 * postRunnable defers setScreen to the rendering thread, so this can be called from any thread
	 * and the switch happens on a later frame.
	 */
	private void showScreen(final Screen screen) {		
		Gdx.app.postRunnable(new Runnable() {
			
			@Override
			public void run() {
				CrazyBulletsGame.this.setScreen(screen);
			}
		});
	}
	
	/**
	 * Returns null until create has run, because instance is assigned only there.
	 */
	public static CrazyBulletsGame getInstance(){				
		return instance;
	}
	
	public void showDialogOnUiThread() {
        activity.runOnUiThread(new Runnable() {
			public void run() {		
				showSizedDialog();
				
			}
		});
				
	}


	/**
	 * A new LevelScreen is built on every call, so replaying a level starts from fresh state and
	 * the old one is disposed first.
	 */
	public void showLevel(int levelID) {
		if(levelScreen==null){
			levelScreen = new LevelScreen(this, activity,levelID); 
		}else{
			levelScreen.dispose();
			levelScreen=new LevelScreen(this, activity,levelID);			
		}
		showScreen(levelScreen);
	}	
	
	public AssetStore getAssetStore() {
		return assetStore;
	}
	
	/**
	 * The toast is posted to the UI thread; an exception thrown while posting is ignored.
	 */
	public final void showToast(final int msgid) {
		try{
			activity.runOnUiThread(new Runnable() {
				public void run() {		
					Utils.showToast(activity, msgid,Toast.LENGTH_LONG);
				}
			});
		}catch(Exception e){}
	}
	
	public SoundManager getSoundManager() {
		return soundManager;
	}		

	@Override
	public void create() {
		
		// Assets and sounds are loaded before the splash screen is constructed.
		assetStore= new AssetStore();
		assetStore.loadAll();
		
		soundManager = SoundManager.getInstance();
		SoundManager.loadSounds();		
		prefs=activity.getSharedPreferences("zombieshootingxx",Context.MODE_PRIVATE);
		
		
		splashScreen = new SplashScreen(this,activity);

		instance=this;		
		// Both switches default to true when the keys were never saved.
		soundManager.setMusicPlaying(prefs.getBoolean("musicenabled", true));
		soundManager.setSoundEnabled(prefs.getBoolean("soundenabled", true));		
		
		showScreen(splashScreen);
	}

	public void showMenu() {
		if(levelSelectScreen==null)
		 levelSelectScreen = new LevelSelectScreen(activity);
		else{
			levelSelectScreen.dispose();
			levelSelectScreen=new LevelSelectScreen(activity);
		}
		showScreen(levelSelectScreen);
	}

	@Override
	public void dispose() {
		
		assetStore.disposeAll(); 
		soundManager.releaseSounds();
		// Screens are created lazily, so any that were never shown are still null and are skipped.
		if (splashScreen!=null)  splashScreen.dispose();
		if (levelScreen!=null)  levelScreen.dispose();
		if (menuScreen!=null)  menuScreen.dispose();
		if (levelSelectScreen!=null) levelSelectScreen .dispose();
		
	}

	@Override
	public void pause() {
		super.pause();		
	}


	public void showHelp() {		
		if(menuScreen==null)
			menuScreen = new MenuScreen(this,activity);
		else {
			menuScreen.dispose();
			menuScreen =new MenuScreen(this,activity);
		}
		showScreen(menuScreen);		
	}

	public void showSizedDialog() {			
		DisplayMetrics metrics =new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Half the display in each direction, for example 540x960 on a 1080x1920 screen. Android
		// requires dialogs to be shown on the UI thread, which showDialogOnUiThread provides.
		Dialog dialog = new SizedDialog(activity, (int)(metrics.widthPixels*0.5f), metrics.heightPixels/2);		
		dialog.setCancelable(true);
		dialog.show();
		}
}
