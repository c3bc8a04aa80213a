/*
 * Loads and plays the game's audio. It uses a three-stream SoundPool for short effects, a
 * one-stream SoundPool for the looping gun sound, and MediaPlayers for music, helicopter and
 * turret loops. The constructor loads only the turret sounds for the turret saved in SaveData and
 * the gun passed in; callers pass the public effect ids to playSound. Boolean flags track which
 * loops run, so start methods do not stack them and callers can query them. releaseSounds must be
 * the last call, since later calls use released players and their errors are swallowed.
 */
package com.sytera.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.sytera.warzonegetaway.R;
import com.sytera.warzonegetaway.data.Guns;
import com.sytera.warzonegetaway.data.Turrets;
import com.sytera.warzonegetaway.saves.SaveData;

public class Sound{
	private SoundPool sounds;
	private MediaPlayer bgmLoop;
	private SoundPool gunSounds;

	public int gunSound;
	private int gunId;


	public int explodeSound;
	public int lazerSound;
	public int oilSound;

	public int enemyShot;

	public long [] lastPlay = new long[3];

	private boolean playingShooting = false;
	private MediaPlayer teslaSound;
	private boolean playingTesla = false;
	private boolean playingHeli = false;
	private MediaPlayer heliLoop;
	private MediaPlayer gunLoop;
	/**
	 * Set true in the constructor; playSound, playMusic and pauseMusic do nothing while it is
	 * false.
	 */
	private boolean sound = false;
	/**
	 * Left and right volume for every playSound call.
	 */
	private float volume = 0.5f;
	public int reloadSound;
	private MediaPlayer fireLoop;
	private boolean playingFire = false;
	public int rocketSound;

	public Sound(Context c, Guns.Types currentGun ){
		SaveData save = new SaveData(c);
		// Both volumes are fixed at 1; the saved data is consulted only for the turret type.
		float m_musicVolume = 1;
		float m_sfxVolume = 1;
		sound = true;

		// At most three effects play at once.
		sounds = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		gunSounds = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

		explodeSound = sounds.load(c, R.raw.explode, 1);
		sounds.setVolume(explodeSound, m_sfxVolume, m_sfxVolume);

		enemyShot = sounds.load(c, R.raw.enemyshot, 1);
		sounds.setVolume(enemyShot, m_sfxVolume, m_sfxVolume);

		// Turret sounds are loaded only for the matching turret; otherwise their id fields stay 0.
		if(save.getCurrentTurret() == Turrets.Types.LAZER){
			lazerSound = sounds.load(c, R.raw.lazer, 1);
			sounds.setVolume(lazerSound, m_sfxVolume, m_sfxVolume);

		}

		reloadSound = sounds.load(c, R.raw.reload, 1);
		sounds.setVolume(reloadSound, m_sfxVolume, m_sfxVolume);

		oilSound = sounds.load(c, R.raw.oil, 1);
		sounds.setVolume(oilSound, m_sfxVolume, m_sfxVolume);


		if(save.getCurrentTurret() == Turrets.Types.ROCKETS || save.getCurrentTurret() == Turrets.Types.MISSILE ){
			rocketSound = sounds.load(c, R.raw.rocket, 1);
			sounds.setVolume(rocketSound, m_sfxVolume, m_sfxVolume);

		}
		// Any gun type not listed falls back to the uzi sound.
		switch (currentGun) {
		case UZI:   gunSound = gunSounds.load(c, R.raw.uzi, 1);
		break;

		case P90:   gunSound = gunSounds.load(c, R.raw.p90, 1);
		break;

		case UMP45:   gunSound = gunSounds.load(c, R.raw.ump45, 1);
		break;
		case FAMAS:   gunSound = gunSounds.load(c, R.raw.famas, 1);
		break;

		case M60:   gunSound = gunSounds.load(c, R.raw.m60, 1);
		break;


		default:   gunSound = gunSounds.load(c, R.raw.uzi, 1);
		break;
		}	

		gunSounds.setLoop(gunSound, -1);

		// teslaSound and fireLoop stay null unless their turret is saved; the try blocks around
		// their later calls absorb the resulting NullPointerException.
		if(save.getCurrentTurret() == Turrets.Types.TESLA){
			teslaSound = MediaPlayer.create(c, R.raw.tesla);
			try{
				teslaSound.setLooping(true);
			}catch(Exception e){

			}
		}

		if(save.getCurrentTurret() == Turrets.Types.FLAME_THROWER){
			fireLoop = MediaPlayer.create(c, R.raw.fire);
			try{
				// fireLoop does not loop; clearing playingFire on completion lets the next
				// playFire start it again.
				fireLoop.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						playingFire = false;
					}
				});
				
			}catch(Exception e){

			}
		}
		// MediaPlayer.create returns null if the resource cannot be prepared, which the following
		// try blocks also absorb.
		bgmLoop = MediaPlayer.create(c, R.raw.bgm);
		heliLoop = MediaPlayer.create(c, R.raw.helicopter);
		try{
			heliLoop.setVolume(m_musicVolume, m_musicVolume);
		}catch(Exception e){

		}
		try{
			teslaSound.setVolume(m_musicVolume, m_musicVolume);
		}catch(Exception e){

		}
		try{
			fireLoop.setVolume(m_musicVolume, m_musicVolume);
		}catch(Exception e){

		}

		try{
			bgmLoop.setVolume(m_musicVolume, m_musicVolume);
		}catch(Exception e){

		}
		try{
			bgmLoop.setLooping(true);
		}catch(Exception e){

		}
		try{
			heliLoop.setLooping(true);
		}catch(Exception e){

		}
	}
	public void startHeli(){
		try{
			playingHeli = true;
			heliLoop.start();
		}catch(Exception E){

		}
	}
	/**
	 * pause keeps the position, so startHeli resumes where it left off; if pausing throws, the
	 * flag goes back to true.
	 */
	public void stopHeli(){
		try{
			playingHeli = false;
			heliLoop.pause();
		}catch(Exception E){
			playingHeli = true;
		}
	}
	
	public boolean getPlayingHeli(){
		return playingHeli;
	}

	public void startBgm(){
		try{
			bgmLoop.start();

		}catch(Exception e){

		}
	}
	/**
	 * The flag keeps repeated calls from starting extra streams. A loop count of -1 repeats until
	 * stopShooting, and gunId keeps the stream id needed to stop it.
	 */
	public void startShooting(){
		if(playingShooting == false){
			try{
				playingShooting = true;
				gunId = gunSounds.play(gunSound, 1, 1, 1, -1, 1);
			}catch(Exception e){}
		}
	}
	public void stopShooting(){
		try{
			playingShooting = false;
			gunSounds.stop(gunId);
		}catch(Exception e){
			playingShooting = true;
		}
	}
	public boolean getPlayingShooting(){
		return playingShooting;	
	}

	public void startTesla(){
		try{
			playingTesla = true;
			teslaSound.start();
		}catch(Exception e){}
	}
	public void stopTesla(){
		try{
			playingTesla = false;
			teslaSound.pause();
		}catch(Exception e){
			playingTesla = true;
		}
	}
	public boolean getPlayingTesla(){
		return playingTesla;
	}

	/**
	 * Priority 0, no loop, normal rate; pSound must be an id loaded into the effects pool, not the
	 * gun pool.
	 */
	public void playSound(int pSound)
	{

		if (sound)
		{
			try
			{
				sounds.play(pSound, volume, volume, 0, 0, 1);

			}
			catch (Exception e)
			{
			}
		}
	}
	/**
	 * Starts the fire sound only when it is not already playing; the completion listener resets
	 * the flag.
	 */
	public void playFire() {
		try
		{
			if(playingFire == false){
				playingFire = true;
				fireLoop.start();
			}

		}
		catch (Exception e)
		{
		}
	}
	/**
	 * Each release has its own try block, so one failure does not skip the others.
	 */
	public void releaseSounds() {
		try{
			if(bgmLoop != null){
				bgmLoop.release();
			}
		}catch(Exception e){}	
		try{
			if(teslaSound != null){
				teslaSound.release();
			}
		}catch(Exception e){}
		try{
			if(gunLoop != null){
				gunLoop.release();
			}
		}catch(Exception e){}
		
		try{
			if(fireLoop != null){
				fireLoop.release();
			}
		}catch(Exception e){}		
		try{
			if(heliLoop != null){
				heliLoop.release();
			}
		}catch(Exception e){}

		try{
			if(sounds != null){
				sounds.release();
			}
		}catch(Exception e){}
		try{
			if(gunSounds != null){
				gunSounds.release();
			}
		}catch(Exception e){}
	}
	/**
	 * The four calls share one try block, so an exception skips the rest, yet all flags are still
	 * reset. bgmLoop is stopped rather than paused, and a stopped MediaPlayer must be prepared
	 * again before it can start.
	 */
	public void stopAllSounds(){	

		try {
			bgmLoop.stop();

			heliLoop.pause();
			if(teslaSound != null)
				teslaSound.pause();
			gunSounds.stop(gunId);


		} catch (Exception e) {
		}
		playingFire = false;
		playingHeli = false;
		playingShooting = false;
		playingTesla = false;


	}

	/**
	 * Acts only when sound is on and gunLoop is set.
	 */
	public void playMusic(){
		if(sound){
			if(gunLoop != null){
				playMusic(gunLoop);
			}
		}
	}
	/**
	 * The completion listener calls the public playMusic again, so the player restarts each time
	 * it finishes until paused or released.
	 */
	private void playMusic(MediaPlayer player) { 
		if(player != null){

			try  {
				player.start(); 
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { 
					@Override
					public void onCompletion(MediaPlayer mp) {
						playMusic();
					}
				});
			} catch (Exception e) { 
			} 
		}
	} 
	/**
	 * Pauses only a player that is currently playing; other states are left alone.
	 */
	public final void pauseMusic() { 
		if(sound && gunLoop != null){

			if (gunLoop.isPlaying()){
				try {
					gunLoop.pause();
				} catch (Exception e) { 
				} 
			}
		}
	}


}
