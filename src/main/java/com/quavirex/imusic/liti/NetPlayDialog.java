/*
 * Shows a dialog that plays one song from a URL with MediaPlayer and can also queue that URL with
 * the system DownloadManager. onCreate wires the views and calls Play, which prepares the player
 * on a background thread. When the player is ready it posts message 1 to mHandler, which hides the
 * spinner and shows the duration; a failure posts message 2, which shows a toast. A Timer moves
 * the seek bar to the playback position unless the user is dragging it (isChanging). dismiss and
 * cancel release the player, set endDownload and delete any cache file.
 */
package com.quavirex.imusic.liti;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;

public class NetPlayDialog extends Dialog {
	private MediaPlayer m_player;
	private ProgressBar loadProgress;
	private Button m_closeBtn;
	private Button m_pauseBtn;
	private Button m_stopBtn;
	private Button m_restBtn;
	private boolean m_bIsReleased = false;
	private boolean m_bIsPaused = false;
	/**
	 * When true, the player reads the URL directly. When false, SetDataSource first copies the
	 * stream into a cache file.
	 */
	private boolean m_bIsStreaming = true;
	private String m_strFileURL = "";
	/**
	 * Set by SetDataSource to the cache file's path, so that dismiss and cancel can delete that
	 * file.
	 */
	private String m_strTempFilePath = "";
	private String songName="";
	private String singer="";
	/**
	 * Set by dismiss and cancel, and checked on each pass of the copy loop in SetDataSource, so
	 * that a copy stops once the dialog is closed.
	 */
	private boolean endDownload = false;
	private SharedPreferences prefs;
	private Context context;
	private SeekBar seekbar;
	/**
	 * True while the user drags the seek bar, so the timer task leaves the thumb where the finger
	 * put it.
	 */
	private boolean isChanging=false;
	private Timer mTimer;
	private TimerTask mTimerTask;
	private TextView txtTime;
	/**
	 * Preference key under which the id of the latest enqueued download is stored. Each new
	 * download overwrites the previous id.
	 */
	private final static String DL_ID = "downloadId";
	private DownloadManager downloadManager;

	public NetPlayDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * songName becomes the title and part of the download file name, and strURL is both played and
	 * downloaded.
	 */
	public NetPlayDialog(Context context, String songName, String strURL,String singer) {
		super(context);
		this.songName = songName;		
		this.context = context;
		m_strFileURL = strURL;
	    this.singer=singer;
	}

	@Override
	public void dismiss() {
		// Setting endDownload stops the copy loop in SetDataSource if a cache copy is still being
		// written. cancel() also ends here, so this stops the seek bar timer for both.
		DeleteFile(m_strTempFilePath);
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (m_player != null) {
			m_player.release();
		}
		this.endDownload = true;
		super.dismiss();
	}

	@Override
	public void cancel() {
		LogI("cancel");
		if (m_player != null) {
			m_player.release();
		}
		this.endDownload = true;
		DeleteFile(m_strTempFilePath);
		super.cancel();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views, prefs and downloadManager must be assigned before Play runs, because its
		// thread, mHandler and StartDownLoad use them.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.netplay);

		seekbar = (SeekBar)findViewById(R.id.seekbarPlay);
		seekbar.setOnSeekBarChangeListener(new MySeekbar());
		txtTime=(TextView)findViewById(R.id.txttime);
		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		setTitle(this.songName);
		loadProgress = (ProgressBar) findViewById(R.id.net_progressBar);
		Button downBtn = (Button) findViewById(R.id.downloadBtn);
		m_pauseBtn = (Button) findViewById(R.id.pauseBtn);
		m_closeBtn = (Button) findViewById(R.id.closeBtn);

		// Stays visible until mHandler gets message 1.
		loadProgress.setVisibility(View.VISIBLE);

		Play(m_strFileURL);

		m_pauseBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (m_player != null && !m_bIsReleased) {
					// m_bIsPaused tracks the player state, and the button image shows the action
					// the next click will take.
					if (!m_bIsPaused) {
						m_player.pause();
						m_pauseBtn.setBackgroundResource(R.drawable.button_play);
						m_bIsPaused = true;
					}
					else {
						m_player.start();
						m_pauseBtn.setBackgroundResource(R.drawable.button_pause);
						m_bIsPaused = false;
					}
				}
			}
		});
		
		downBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context,"("+songName+") has been added to the download list", Toast.LENGTH_SHORT).show();
				// The network work runs on its own thread because connect() blocks. The album,
				// lyric URL and engine are passed as empty strings.
				Thread startDownLoadThread = new Thread(new StartDownLoad(
						songName, "", singer, m_strFileURL,
						"", ""));
				startDownLoadThread.start();
			}
		});

		m_closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				dismiss(); 
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void Play(final String strURL) {
		if (m_player != null) {
			m_player.start();
		}
		else {
			m_player = new MediaPlayer();
			// Playback volume follows the music stream, like the media volume keys.
			m_player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			m_player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mediaplayer, int what, int extra) {
					LogI("Error on Listener, what: " + what + "extra: " + extra);
					// Returning false makes MediaPlayer go on to call the completion listener.
					return false;
				}
			});
			m_player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
					LogI("MediaPlayer Update buffer: " + Integer.toString(percent) + "%");
				}
			});
			m_player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			    public void onSeekComplete(MediaPlayer mp) {
	                // Sends message 1 after a seek so the handler hides the spinner that
	                // onStopTrackingTouch showed.
	                Message msg = new Message();
	                msg.what = 1;
				    Bundle data = new Bundle();
				    msg.setData(data);
				    mHandler.sendMessage(msg);
			    }
			});
			m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					LogI("MediaPlayer Listener Completed");
				}
			});
			m_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					LogI("MediaPlayer Prepared Listener");
				}
			});

			Runnable r = new Runnable() {
				public void run() {
					try {
						if (m_bIsStreaming) {
							m_player.setDataSource(context, Uri.parse(m_strFileURL));
						}
						else {
							SetDataSource(strURL);
						}
						m_player.prepare();
		                // Views may only be changed on the handler's thread, so readiness is
		                // reported by message rather than handled here.
		                Message msg = new Message();
		                msg.what = 1;
					    Bundle data = new Bundle();
					    msg.setData(data);
					    mHandler.sendMessage(msg);					    
				        // Durations are in milliseconds, so seek bar progress values are playback
				        // positions in milliseconds.
				        seekbar.setMax(m_player.getDuration());
						// Keep the seek bar in step with the playback position
				        mTimer = new Timer();  
				        mTimerTask = new TimerTask() {  							
							@Override
							public void run() {
                                if(isChanging){								  
                                    return;								  
                                }								
				 
                                // Any exception here is ignored. For example, getCurrentPosition
                                // throws once the player has been released.
                                try {									
                                    seekbar.setProgress(m_player.getCurrentPosition());  
                                } catch(Exception e) {									
                                }							
							}  
						};  
						// Starts at once and repeats every 10 ms.
						mTimer.schedule(mTimerTask, 0, 10); 							
						
						m_player.start();
						m_bIsReleased = false;	
					}
					catch (Exception e) {
						LogE(e.getMessage(), e);
		                Message msg = new Message();
		                msg.what = 2;
					    Bundle data = new Bundle();
					    msg.setData(data);
					    mHandler.sendMessage(msg);
					}
				}
			};
			new Thread(r).start();
		}
	}

	/**
	 * Copies the whole stream into a temp file in the app cache directory, 128 bytes at a time,
	 * and only then points the player at that file. The call blocks until the copy ends or
	 * endDownload is set.
	 */
	private void SetDataSource(String strURL) throws Exception {
		if (!m_bIsReleased) {
			URL url = new URL(strURL);
			URLConnection conn = url.openConnection();
			InputStream in = conn.getInputStream();
			if (in == null) {
				throw new RuntimeException("stream is null");
			}
			File file = File.createTempFile("player_mp3_cache", ".mp3", context.getCacheDir());
			if (!file.exists()) {
				file.createNewFile();
			}
			m_strTempFilePath = file.getAbsolutePath();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[128];
			int nNumRead;
			// read returns -1 at the end of the stream, which ends the loop, and so does
			// endDownload.
			while ((nNumRead = in.read(buffer)) > 0 && !endDownload) {
				fos.write(buffer, 0, nNumRead);
			}

			m_player.setDataSource(m_strTempFilePath);

			in.close();
			fos.close();
		}
	}

	private Handler mHandler = new Handler() {
	    // Message 1 means the player is ready after prepare or a seek, and message 2 means loading
	    // failed. The no-argument Handler uses the looper of the thread that constructs the
	    // dialog.
	    @Override
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
	            case 1:
	                loadProgress.setVisibility(View.INVISIBLE);
	                m_pauseBtn.setEnabled(true);
	                seekbar.setEnabled(true);
	                seekbar.setVisibility(View.VISIBLE);
	                int duration = m_player.getDuration();
	        	    // For example, 245000 ms gives 245000/60000 = 4 and 245000/1000 % 60 = 5,
	        	    // which shows "04:05". Minutes do not wrap, so 3725000 ms shows "62:05".
	        	    String hms = String.format("%02d:%02d", duration / 60000, duration / 1000 % 60);
	        	    txtTime.setText(hms);
	                break;  	          
	            case 2:
	        	    Toast.makeText(context,context.getString(R.string.search_data_falied), Toast.LENGTH_LONG).show();
		    }
	    }
	};	
	
	/**
	 * Turns slashes, backslashes and the platform separator into underscores, so that a name
	 * cannot add directory levels. For example, "AC/DC" becomes "AC_DC". A null name gives "".
	 */
	private static String fileNamePart(String name) {
		if (name == null) {
			return "";
		}
		return name.replace('/', '_').replace('\\', '_').replace(File.separatorChar, '_');
	}

	private void DeleteFile(String strPath) {
		File file = new File(strPath);
		if (file.exists()) {
			file.delete();
		}
	}

	private void LogI(String message) {
	}

	private void LogE(String message, Throwable throwable) {
	}
	
	/**
	 * Dragging pauses the timer updates. Release shows the spinner and seeks, and the
	 * seek-complete listener then sends message 1 to hide the spinner again.
	 */
	class MySeekbar implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			isChanging=true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		    loadProgress.setVisibility(View.VISIBLE);						
			// The progress is a position in milliseconds, because the seek bar's maximum is the
			// duration.
			m_player.seekTo(seekbar.getProgress());	
			isChanging=false;
		}
		
	}
	
	class StartDownLoad implements Runnable {

		String tSongName, tAlbum, tSinger, tDownloadUrl, tLyricUrl, engineName;

		public StartDownLoad(String songName, String album, String singer,
				String downloadUrl, String lyricUrl, String engine) {
			tSongName = songName;
			tAlbum = album;
			tSinger = singer;
			tDownloadUrl = downloadUrl;
			tLyricUrl = lyricUrl;
			engineName = engine;
		}

		@SuppressLint("NewApi")
		@Override
		public void run() {

			HttpURLConnection conn = null;
			try {
				URL myURL = new URL(tDownloadUrl);
				conn = (HttpURLConnection) myURL
						.openConnection();
				conn.connect();
				// getResponseCode forces the request to run. HttpURLConnection follows
				// same-protocol redirects by default, so getURL then returns the final location.
				conn.getResponseCode();
				URL absUrl = conn.getURL();
				Uri resource = Uri.parse(absUrl.toString());
				DownloadManager.Request request = new DownloadManager.Request(resource);

				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
						| DownloadManager.Request.NETWORK_MOBILE);
				request.setAllowedOverRoaming(false);
				MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
				// The MIME type comes from the original URL's extension. It is null when the
				// extension is not known.
				String mimeString = mimeTypeMap
						.getMimeTypeFromExtension(MimeTypeMap
								.getFileExtensionFromUrl(tDownloadUrl));
				request.setMimeType(mimeString);
				request.setShowRunningNotification(true);
				request.setVisibleInDownloadsUi(true);

				// For example, the song "Song" by "A/B" is saved as MP3/Song-A_B.mp3.
				request.setDestinationInExternalPublicDir("/MP3/", fileNamePart(tSongName)
						+ "-" + fileNamePart(tSinger) + ".mp3");
				request.setTitle(tSongName + "-" + tSinger);
				long id = downloadManager.enqueue(request);
				// commit writes synchronously, which is acceptable on this background thread.
				prefs.edit().putLong(DL_ID, id).commit();

			} catch (Exception e) {
				e.printStackTrace();
				// The toast above said the song was queued, so the failure is shown as well.
				mHandler.post(new Runnable() {
					public void run() {
						Toast.makeText(context, "(" + tSongName + ") could not be downloaded",
								Toast.LENGTH_SHORT).show();
					}
				});
			} finally {
				if (conn != null) {
					// Only the redirect probe is closed here; DownloadManager fetches the file on
					// its own.
					conn.disconnect();
				}
			}

		}
	}

}
