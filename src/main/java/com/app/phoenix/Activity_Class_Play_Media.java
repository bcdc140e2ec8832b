/*
 * Plays one audio track from a URL with a play/pause toggle, a rotating image, elapsed and total
 * time labels and a seek bar. The MediaPlayer is built in initView and prepared asynchronously
 * from onStart. onPrepared shows the duration and dismisses the loading dialog, and it starts
 * playback by itself only when reset is set; the first load waits for a tap. A one-second timer
 * drives handleProgress, and flag records whether the controls show the playing state. The
 * directory button opens a chooser, and a 1001 result swaps in a new url, title and description on
 * a freshly built player. After an error the player is released and rebuilt on the next tap.
 */
package com.app.phoenix;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class Activity_Class_Play_Media extends BaseActivity implements MediaPlayer.OnBufferingUpdateListener,
MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener{


	public String id = null;	//课程id
	/**
	 * Static, so the value is shared across instances and outlives the activity. When onCreate
	 * gets no extras, the previous track's URL is what onStart plays.
	 */
	public static String url = null;	//媒体文件地址
	private boolean isfirst = true;
	public MediaPlayer mediaPlayer; 
	/**
	 * True when the next onPrepared should start playback by itself. It is set whenever the player
	 * is rebuilt after the first load and cleared once playback starts.
	 */
	private boolean reset;
	private Animation anim;
	/**
	 * 0 shows the play icon (paused, stopped or not started), 1 the pause icon. A tap on
	 * play_layout calls play or pause based on it.
	 */
	private int flag;
	private TextView current_time_text;
	private TextView total_time_text;
	private SeekBar seekbar;
	private ImageButton back_bt;	///返回按钮
	private FrameLayout play_layout; //点击播放的布局
	private ImageView circel_img;	//光圈
	private ImageView play_img;	//播放按钮
	private ImageView process_img;	//播放时旋转的图片
	private TextView desc_text; /*文字描述*/
	private ImageButton directory_bt;	/*目录按钮*/
	public String directoryJson;

	Dialog_Loading postProgress;

	public String content;	//音频描述
	public String title;	//音频标题
	private TextView title_text;	/*标题*/

	private Timer mTimer = new Timer();
	/**
	 * Runs on the timer thread and only posts a message; handleProgress reads the player and
	 * updates the views on the main thread, the thread that releases the player. Ticks are skipped
	 * while the seek bar is held, so the thumb is not moved under the finger.
	 */
	TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
			handleProgress.sendEmptyMessage(0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_play_media);

		Bundle bd = getIntent().getExtras();
		if(bd != null){
			id = bd.getString("id");
			url = bd.getString("url");
			directoryJson = bd.getString("directoryJson");
			content = bd.getString("content");
			title = bd.getString("title");
		}
		initView();

	}

	private void initView() {
		current_time_text = (TextView) findViewById(R.id.current_time_text);
		total_time_text  = (TextView) findViewById(R.id.total_time_text);
		desc_text = (TextView) findViewById(R.id.desc_text);
		if(content != null){
			desc_text.setText(content);
		}
		title_text = (TextView) findViewById(R.id.title_text);
		if(title!= null){
			title_text.setText(title);
		}
		play_layout = (FrameLayout) findViewById(R.id.play_layout);
		play_layout.setOnClickListener(this);
		circel_img = (ImageView) findViewById(R.id.circel_img);
		process_img = (ImageView) findViewById(R.id.process_img);
		play_img = (ImageView) findViewById(R.id.play_img);
		back_bt = (ImageButton) findViewById(R.id.back_bt);
		back_bt.setOnClickListener(this);
		directory_bt = (ImageButton) findViewById(R.id.directory_bt);
		directory_bt.setOnClickListener(this);
		anim =  AnimationUtils.loadAnimation (this,R.anim.media_rotate_clockwise);  // 加载旋转动画
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListenerImp());

		// The loading dialog shown here is dismissed by onPrepared, by onError, or by onStart when
		// there is no url.
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setLooping(false);
			postProgress = new Dialog_Loading(Activity_Class_Play_Media.this);
			postProgress.show();

		} catch (Exception e) {
		}

		// The first tick comes at once and then one every 1000 ms until onDestroy cancels the
		// timer.
		mTimer.schedule(mTimerTask, 0, 1000);
	}

	Handler handleProgress = new Handler() {
		public void handleMessage(Message msg) {
			if (mediaPlayer == null || !mediaPlayer.isPlaying() || seekbar.isPressed())
				return;
			int position = mediaPlayer.getCurrentPosition();
			int duration = mediaPlayer.getDuration();
			if (duration > 0) {
				// Maps the player position onto the bar's range. With a max of 100, position 30000
				// ms and duration 120000 ms, the progress is 25.
				long pos = seekbar.getMax()
						* position / duration;
				seekbar.setProgress((int) pos);
				
				// Whole seconds become hh:mm:ss; 3725 s shows as 01:02:05.
				int currentTime = mediaPlayer.getCurrentPosition() / 1000;
				int hour = currentTime / 3600;
				int minute = currentTime % 3600 / 60;
				int second = currentTime % 3600 % 60;
				current_time_text.setText(String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":" + String.format("%02d", second));
			}
		};
	};

	public void playUrl(String videoUrl) {
		try {
			// reset returns the player to the idle state, the only state in which MediaPlayer
			// accepts setDataSource.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(videoUrl);// 设置数据源
			// prepareAsync returns at once; onPrepared follows when the source is ready, onError
			// when it fails to load.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is cancelled before the player is released, so no new ticks are posted for a
		// player that is gone.
		mTimer.cancel();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer=null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(isfirst){
			isfirst = false;
			// With no url the dialog is dismissed and the player stays unprepared.
			if(url != null && !url.isEmpty()){

				playUrl(url);
			}else{
				postProgress.dismiss();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// The requestCode is not checked, so any 1001 result takes this path, and it expects
		// extras on the returned intent.
		if(resultCode == 1001){
			url = intent.getExtras().getString("url");
			content = intent.getExtras().getString("content");
			title = intent.getExtras().getString("title");
			
			if(content != null){
				desc_text.setText(content);
			}
			if(title != null){
				title_text.setText(title);
			}
			
			// The old player is released and stop() resets the controls before the replacement is
			// built. reset = true then makes onPrepared start the new track on its own.
			if(mediaPlayer != null){
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer=null;
				stop();
			}
			if(url != null && !url.isEmpty()){
				try {
					reset = true;
					postProgress = new Dialog_Loading(Activity_Class_Play_Media.this);
					postProgress.show();
					process_img.clearAnimation();
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.setOnBufferingUpdateListener(this);
					mediaPlayer.setOnPreparedListener(this);
					mediaPlayer.setOnErrorListener(this);
					mediaPlayer.setOnCompletionListener(this);
					mediaPlayer.setLooping(false);
					mediaPlayer.reset();
					mediaPlayer.setDataSource(url);
					mediaPlayer.prepareAsync();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View v) { 
		if(v.getId() == R.id.play_layout){
			// flag is 0 until a play; onCompletion and stop() set it back to 0.
			if(flag == 0){
				play();
			}
			else{
				pause();
			}
		}
		else if(v == back_bt){

			// stop() resets the controls first, then the player is stopped, released and nulled
			// before the activity finishes. onBackPressed does the same.
			if(mediaPlayer != null){
				Activity_Class_Play_Media.this.stop();
				if(mediaPlayer != null){
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer=null;
				}
			}
			finish();
		}
		else if(v == directory_bt){
			Intent intent = new Intent();
			intent.setClass(this, Activity_Class_Directory.class);
			intent.putExtra("directoryJson", directoryJson);
			startActivityForResult(intent, 1000);
		}
	}

	@Override
	public void onBackPressed() {
		if(mediaPlayer != null){
			Activity_Class_Play_Media.this.stop();
			if(mediaPlayer != null){
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer=null;
			}
		}
		finish();
	}

	private void play(){
		flag = 1;
		if(mediaPlayer != null){

			play_img.setImageResource(R.drawable.media_pause);
			if(process_img != null)
				process_img.post(new Runnable() {
					@Override
					public void run() {
						process_img.startAnimation (anim);
					}
				});
			mediaPlayer.start();
		}
		else{
			// No player exists after onError or a back press, so the track is loaded again from
			// url. reset makes onPrepared start it as soon as it is ready.
			try {
				reset = true;
				process_img.clearAnimation();
				postProgress = new Dialog_Loading(Activity_Class_Play_Media.this);
				postProgress.show();
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnBufferingUpdateListener(this);
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnErrorListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setLooping(false);
				mediaPlayer.reset();
				mediaPlayer.setDataSource(url);
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
				postProgress.dismiss();
			}
		}
	}

	/**
	 * The position is kept, so the next play() resumes with start() where the track left off.
	 */
	private void pause(){
		flag = 0;
		play_img.setImageResource(R.drawable.media_play);
		process_img.clearAnimation();
		mediaPlayer.pause();
	}
	private void stop(){
		flag = 0;
		current_time_text.setText("00:00:00");
		play_img.setImageResource(R.drawable.media_play);
		process_img.clearAnimation();
	}
	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int bufferingProgress) {

	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		// This only resets the views and flag. After a normal end the player is kept, so the next
		// tap calls start() again, which replays from the beginning.
		stop();
	}
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		postProgress.dismiss();
		mp.release();
		mediaPlayer = null;
		// Returning false makes the framework also call onCompletion, which resets the views. With
		// no player left, the next tap loads the track again in play().
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {

		// Uses the same hh:mm:ss split as the elapsed time; totalTime % 60 gives the same seconds
		// as % 3600 % 60.
		int totalTime = mediaPlayer.getDuration() / 1000;
		int hour = totalTime / 3600;
		int minute = totalTime % 3600 / 60;
		int second = totalTime % 60;

		total_time_text.setText(String.format("%02d", hour) + ":" +String.format("%02d", minute) + ":" + String.format("%02d", second));

		postProgress.dismiss();

		// On the first load reset is false, so the track waits, prepared, until the user taps
		// play.
		if(reset){
			flag = 1;
			play_img.setImageResource(R.drawable.media_pause);
			if(process_img != null)
				process_img.post(new Runnable() {
					@Override
					public void run() {
						process_img.startAnimation (anim);
					}
				});
			reset = false;
			mediaPlayer.start();
		}
	}

	private class OnSeekBarChangeListenerImp implements
	SeekBar.OnSeekBarChangeListener {
		/**
		 * Holds the seek target in milliseconds. With a max of 100, a thumb at 25 and a duration
		 * of 120000 ms, the target is 30000. The value is applied only when the finger lifts.
		 */
		int progress;
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (mediaPlayer == null)
				return;
			this.progress = mediaPlayer.getDuration()
					* progress / seekBar.getMax();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeking only on release avoids a seekTo for every step while the thumb is dragged.
			if (mediaPlayer != null)
				mediaPlayer.seekTo(progress);
		}
	};
}
