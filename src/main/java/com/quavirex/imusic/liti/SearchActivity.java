/*
 * Runs the music search screen: the user types a keyword, picks one of five engines in the
 * spinner, and results are fetched page by page on a worker thread into the shared SearchVariable
 * lists. startSearch either starts a new search or loads the next page. A new search clears the
 * lists, resets pageIndex and shows the loading dialog. Either way it sets Globals.ISSEARCH and
 * starts GetReturnHandler, which calls the chosen engine, bumps pageIndex and posts to
 * listHandler. On the main thread, listHandler hides the progress views and refreshes
 * SearchAdapter. Tapping a row resolves its URL on another thread and opens NetPlayDialog through
 * mHandler.
 */
package com.quavirex.imusic.liti;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavirex.imusic.liti.util.GoearSearchEngine;
import com.quavirex.imusic.liti.util.Globals;
import com.quavirex.imusic.liti.util.PleerSearch;
import com.quavirex.imusic.liti.util.SearchVariable;
import com.quavirex.imusic.liti.util.SogouSearchEngine;
import com.quavirex.imusic.liti.util.Util;
import com.quavirex.imusic.liti.util.XiamiSearchEngine;
import com.quavirex.imusic.liti.util.YiyinSearchEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Search screen. Results live in the shared SearchVariable lists. A worker thread fills them, one
 * fetch at a time, and SearchAdapter draws the rows that the main thread has announced.
 */
public class SearchActivity extends Activity {
	/**
	 * Reads the SearchVariable list objects directly; onStart attaches it to the list view.
	 */
	private SearchAdapter sAdapter;
	private ListView list = null;
	private EditText etxtSearch; // 搜索框
	private ProgressBar searchBar;
	private ImageButton btnSearching;
	private ImageButton btnDownloadFile;
	/**
	 * Copy of the persisted search counter, read and bumped in listHandler.
	 */
	private int searchCount = 0; // 搜索次数
	/**
	 * True makes the next startSearch a new search (clear lists, page 1, dialog); false makes it
	 * load the next page. GetReturnHandler sets it back to false once its fetch begins.
	 */
	private boolean btnSearchIsClick = false; // 判断是否按了搜索按钮
	private static String FIRST_PAGE = "FIRST";
	private String SearchPackage = "";
	private String SearchImgurl = "";
	private String SearchImgName = "";
	/**
	 * Built by onCreateDialog(1) and dismissed by listHandler, or in startSearch when the fetch is
	 * skipped.
	 */
	private Dialog searchDialog;
	/**
	 * Next page to fetch, set to 1 for each new search and raised after every fetch. Scroll
	 * loading needs it to be at most 20, so once page 20 has loaded it is 21 and no further page
	 * is loaded.
	 */
	private int pageIndex = 1;
	private Spinner spinnerEngine;     //搜索引擎切换Spinner
	/**
	 * Spinner position, 0 to 4; GetReturnHandler picks the engine by it, and any other value
	 * fetches nothing.
	 */
	private int engineIndex = 0;  //当前使用搜索引擎的ID
	private final String Dev_Hash = "YOUR_DEV_HASH";
	private String songName;
	/**
	 * tDownloadUrl and position are written by ListItemClickListener and its worker, then read by
	 * mHandler on the main thread.
	 */
	private NetPlayDialog netPlayDialog; //网络播放对话框
	private String tDownloadUrl;
	private int position;
	private static boolean mcready = false;
	/** A new search asked for while a fetch was running; the latest request is tried again. */
	private Runnable searchAgain = new Runnable() {
		public void run() {
			// Sets the flag again, since the running worker clears it when it starts and the retry
			// must still clear the lists.
			btnSearchIsClick = true;
			startSearch();
		}
	};
	// 切换至网络播放
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// What 1 comes only from the row-click worker, after it has set tDownloadUrl; position
			// was set before that worker started.
			switch (msg.what) {
			case 1:
				netPlayDialog = new NetPlayDialog(SearchActivity.this, 
						SearchVariable.songnameArray.get(position), tDownloadUrl,
						SearchVariable.singerArray.get(position));
				netPlayDialog.show();
				break;
			}
		}
	};
	
	private SharedPreferences preference;
	private SharedPreferences preferenceEngine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.search);

		spinnerEngine = (Spinner) findViewById(R.id.spinner_engine);
		// Spinner positions map by index to the engine switch in GetReturnHandler, so this order
		// must match it.
		String[] arr = { "Search Engine 1", "Search Engine 2",
				"Search Engine 3", "Search Engine 4", "Search Engine 5" };
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>
				(this, android.R.layout.simple_spinner_dropdown_item, arr);
		spinnerEngine.setAdapter(arrayAdapter);

		// SearchAdapter keeps these same list objects, so later code clears them rather than
		// assigning new lists.
		SearchVariable.songnameArray = new ArrayList<String>();
		SearchVariable.singerArray = new ArrayList<String>();
		SearchVariable.sizeArray = new ArrayList<String>();
		SearchVariable.downloadUrlArray = new ArrayList<String>();
		SearchVariable.lyricUrlArray = new ArrayList<String>();
		SearchVariable.albumArray = new ArrayList<String>();
		SearchVariable.engineArray = new ArrayList<String>();

		sAdapter = new SearchAdapter(SearchActivity.this,
				SearchVariable.songnameArray, SearchVariable.singerArray,
				SearchVariable.albumArray, SearchVariable.engineArray);

		list = (ListView) findViewById(R.id.mp3List);

		list.setOnItemClickListener(new ListItemClickListener());

		list.setOnScrollListener(new ListScrollListener());

		searchBar = (ProgressBar) findViewById(R.id.pgb_search);
		btnSearching = (ImageButton) findViewById(R.id.btnSearching);
		btnDownloadFile = (ImageButton) findViewById(R.id.btnDownloadFile);
		etxtSearch = (EditText) findViewById(R.id.etxtSearch);
		// Leaves 65 pixels of the display width for the controls beside the box.
		etxtSearch.setWidth(getWindowManager().getDefaultDisplay().getWidth() - 65);
		// 监听键盘的搜索键
		etxtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
								if (actionId == EditorInfo.IME_ACTION_SEARCH) {
									btnSearchIsClick = true;
									startSearch();
								}
								// Returning false leaves the editor's default handling of the
								// action in place.
								return false;
							}
				});
		// 显示下载列表按钮
		btnDownloadFile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
				startActivity(intent);
			}	
		});
		btnSearching.setOnClickListener(new ButtonListener(etxtSearch, FIRST_PAGE));
		/*
		 * 选择搜索引擎，搜索框有内容时重新搜索
		 */
		spinnerEngine.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Set before startSearch so the worker fetches from the newly chosen engine.
				engineIndex = position;
				if (etxtSearch.getText().toString().length() > 0) {
					btnSearchIsClick = true;
					startSearch();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		// With no extras, bundle is null, the call throws and the empty catch ends onCreate with
		// no search; with a "songname" extra the screen opens already searching for it.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		try {
			btnSearchIsClick = true;
			songName = bundle.getString("songname");
			etxtSearch.setText(songName);
			startSearch();
		} catch (Exception e) {}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Attached here, so each time the screen starts again the list is bound to the same
		// adapter.
		list.setAdapter(sAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, R.id.menuHome, 1, "Home").setIcon(R.drawable.ico_menu_home);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menuHome:
			Intent intent = new Intent();
			intent.setClass(SearchActivity.this, MainActivity.class);
			startActivity(intent);
			// Finishing removes this screen once MainActivity is shown.
			this.finish();
			break;
		}
		return true;
	}

	/**
	 * Builds the loading dialog from the searchloading layout. The image is shown only when
	 * SearchImgName is not empty and the file exists; tapping it opens the store page for
	 * SearchPackage.
	 */
	private Dialog SearchAdDialog(Context context) {
		LayoutInflater li = LayoutInflater.from(this);
		LinearLayout layout = (LinearLayout) li.inflate(R.layout.searchloading, null);
		searchDialog = new Dialog(context, R.style.download_task_dialog);
		ImageView imgs = (ImageView) layout.findViewById(R.id.img_s);
		File file = new File(Environment.getExternalStorageDirectory().getPath()
				+ "/download/" + SearchImgName);
		if (file.exists() && !SearchImgName.equals("")) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(Environment.getExternalStorageDirectory().getPath()
												+ "/download/" + SearchImgName);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// If opening the file failed, fis is still null here; the stream is closed right after
			// decoding, since the bitmap no longer needs it.
			Bitmap bitmap = BitmapFactory.decodeStream(fis);
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
			}
			imgs.setImageBitmap(bitmap);
			imgs.setVisibility(View.VISIBLE);
			imgs.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = "market://details?id=" + SearchPackage;
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			});
		}
		searchDialog.setContentView(layout);
		return searchDialog;
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		// Drops the managed dialog, so the next showDialog(1) calls onCreateDialog again and
		// re-reads the image file.
		removeDialog(id);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			return SearchAdDialog(SearchActivity.this);
		default:
			return null;
		}
	}

	/**
	 * With btnSearchIsClick true it starts a new search; with it false, as after scrolling, it
	 * skips straight to starting the worker for pageIndex.
	 */
	private void startSearch() {
		if (btnSearchIsClick) {
			// Clearing the lists while a fetch adds to them would mix or break rows, so a new
			// search waits for the running fetch to end.
			if (Globals.ISSEARCH) {
				// Removing first keeps only one pending retry: three taps during one fetch still
				// lead to a single retry, 100 ms after the last tap.
				mHandler.removeCallbacks(searchAgain);
				mHandler.postDelayed(searchAgain, 100);
				return;
			}
			// On the first search, the SHOWAD flag is stored in preferences and in Globals, so the
			// write happens once.
			if (!Globals.SHOWAD) {
				SharedPreferences preferenceAd = getSharedPreferences(
						Globals.MUSIC_START_CONTROL, MODE_PRIVATE);
				SharedPreferences.Editor editAd = preferenceAd.edit();
				editAd.putBoolean(Globals.MUSIC_SHOWAD, true);
				editAd.commit();// 将标记写入SharedPreferences
				Globals.SHOWAD = true;
			}
			pageIndex = 1;
			SearchVariable.songnameArray.clear();
			SearchVariable.singerArray.clear();
			SearchVariable.engineArray.clear();
			SearchVariable.albumArray.clear();
			SearchVariable.downloadUrlArray.clear();
			SearchVariable.lyricUrlArray.clear();
			SearchVariable.sizeArray.clear();
			// Notifying here drops the adapter's row count to 0 before a worker starts adding
			// rows, so stale positions are never drawn.
			sAdapter.notifyDataSetChanged();
			// Checked after clearing, so an offline search leaves an empty list and a toast, and
			// starts no worker or dialog.
			if (!Util.isNetworkAvailable(getApplicationContext())) {
				Toast.makeText(this, this.getString(R.string.linkFailure), Toast.LENGTH_LONG).show();
				return;
			}
			// Only new searches show this dialog; page loads show searchBar instead.
			showDialog(1);
		}
		
		
		if (Settings.Secure.getInt(this.getContentResolver(), 
					Settings.Secure.ADB_ENABLED, 0) > 0) {
			// 开启USB调试时不进行搜索; the loading dialog and bar close again
			searchBar.setVisibility(View.GONE);
			if (searchDialog != null) {
				searchDialog.dismiss();
			}
		} else {
			// Set before the worker starts so the scroll listener does not start a second fetch.
			Globals.ISSEARCH = true;
			Thread getReturnThread = new Thread(new GetReturnHandler());
			getReturnThread.start();
		}
	}
	
	/**
	 * 点击搜索
	 */
	class ButtonListener implements View.OnClickListener {
		EditText et;// 搜索框
		String page;
		
		public ButtonListener(EditText et, String page) {
			this.et = et;
			this.page = page;
		}
		
		@Override
		public void onClick(View v) {
			btnSearchIsClick = true;
			startSearch();
		}
		
	}

	@Override
	public void onBackPressed() {
		Intent intentStart = new Intent();
		intentStart.setClass(SearchActivity.this, MainActivity.class);
		startActivity(intentStart);
	}

	/**
	 * 监听列表滚动到最后一条，加载下一页。查询条件不变
	 */
	class ListScrollListener implements OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) { }

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads more only when scrolling stops on the last row of a non-empty list, fewer
			// than 20 pages are loaded, and no fetch is running. The ISSEARCH check keeps two
			// threads from fetching the same page.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& view.getCount() > 0
					&& view.getLastVisiblePosition() == view.getCount() - 1
					&& pageIndex <= 20 // 最多加载20页
					&& !Globals.ISSEARCH) {
				// Shows the small progress bar, which listHandler hides when the page arrives.
				searchBar.setVisibility(View.VISIBLE);
				startSearch();
			}
		}
	}
	
	/**
	 * Runs one fetch off the main thread. The engine's getResultList return value is not used, so
	 * results reach the screen only through the SearchVariable lists.
	 */
	class GetReturnHandler implements Runnable {
		public void run() {
			// Sent empty; listHandler reads the outcome from SearchVariable.isNetError, not from
			// the message.
			Message message = new Message();
		    try {	   
			    String keyWord = etxtSearch.getText().toString();
				// Cleared so that later startSearch calls from scrolling load the next page
				// instead of starting a new search.
				btnSearchIsClick = false;				
				switch (engineIndex) {
					case 0 :
						SogouSearchEngine sogouEngine = new SogouSearchEngine();
						sogouEngine.getResultList(keyWord, pageIndex);
						break;
					case 1 :
						PleerSearch pleerEngine = new PleerSearch();
						pleerEngine.getResultList(keyWord, pageIndex);
						break;
					case 2 :
						YiyinSearchEngine yiyinEngine = new YiyinSearchEngine();
						yiyinEngine.getResultList(keyWord, pageIndex);
						break;
					case 3 :
						GoearSearchEngine goearEngine = new GoearSearchEngine();
						goearEngine.getResultList(keyWord, pageIndex);
						break;
					case 4 :
						XiamiSearchEngine xiamiEngine = new XiamiSearchEngine();
						xiamiEngine.getResultList(keyWord, pageIndex);
						break;
					default :
						break;
				}
				// Raised even when the fetch added nothing, so the next scroll asks for the
				// following page.
				pageIndex++;
				// Cleared before posting, so a retry queued by searchAgain or a scroll load can
				// start right away.
				Globals.ISSEARCH = false;
				
				// 发送消息给listHandler
				try {
					// Success needs equal, non-zero sizes for the name and size lists. For
					// example, 10 names with 10 sizes pass, while 10 names with 9 sizes, or no
					// names at all, count as failed.
					if (SearchVariable.songnameArray.size() == SearchVariable.sizeArray.size() 
																	&& SearchVariable.songnameArray.size() > 0) {
						listHandler.sendMessage(message);
					} else {
						// isNetError tells listHandler to hide the progress views and skip the
						// refresh.
						SearchVariable.errorMsg = getString(R.string.search_data_falied);
						SearchVariable.isNetError = true;
						listHandler.sendMessage(message);
						return;
					}
				} catch (IllegalStateException e) {
					SearchVariable.errorMsg = getString(R.string.search_data_falied);
					SearchVariable.isNetError = true;
					listHandler.sendMessage(message);
					return;
				} catch (Exception e) {
					SearchVariable.errorMsg = getString(R.string.search_data_falied);
					SearchVariable.isNetError = true;
					listHandler.sendMessage(message);
					return;
				}
			} catch (Exception e) {
				// An exception from the engine lands here; errorMsg is set, but isNetError is left
				// as it was, so listHandler takes its normal path.
				Globals.ISSEARCH = false;
				SearchVariable.errorMsg = getString(R.string.linkFailure);
				listHandler.sendMessage(message);
			}
		}
	}
	
	/**
	 * Created on the main thread, so its messages run there and may touch views and the adapter.
	 */
	Handler listHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) throws IllegalStateException {
			searchBar.setVisibility(View.GONE);
			if (searchDialog != null) {
				try {
					searchDialog.dismiss();
				} catch (Exception e) { }
			}
			// 已出错，重置标记
			if (SearchVariable.isNetError) {
				// Resets the flag so the next result is handled normally.
				SearchVariable.isNetError = false;
				return;
			}
			boolean searchok = false;
			try {
				SearchVariable.isNetError = false;
				// The adapter's row count follows the list size only from this call on, so new
				// rows appear now.
				sAdapter.notifyDataSetChanged();
				try {
					preference = getSharedPreferences(Globals.MUSIC_SEARCH_COUNT, MODE_PRIVATE);
					searchCount = preference.getInt(Globals.MUSIC_SEARCH_COUNT,	0);
					// The stored count stops growing at 40.
					if (searchCount < 40) {
						SharedPreferences.Editor edit = preference.edit();
						edit.putInt(Globals.MUSIC_SEARCH_COUNT, searchCount + 1);
						edit.commit();
					}
				} catch (Exception e) {}
				searchok = true;

			} catch (Exception e) {
				// The extra messages sent here and in finally carry isNetError true, so handling
				// them only hides the views and resets the flag.
				SearchVariable.errorMsg = getString(R.string.search_data_falied);
				SearchVariable.isNetError = true;
				Message message = new Message();
				listHandler.sendMessage(message);
				searchok = false;
			} finally {
				if (!searchok) {
					SearchVariable.errorMsg = getString(R.string.search_data_falied);
					SearchVariable.isNetError = true;
					Message message = new Message();
					listHandler.sendMessage(message);
				}
			}
		}
	};
	
	/**
	 * 点击列表项进行网络播放
	 */
	public class ListItemClickListener implements OnItemClickListener {
		int index;
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// Stored on the activity because mHandler later reads the song name and singer at
				// this position.
				SearchActivity.this.position = position;
				index = SearchActivity.this.position;
				tDownloadUrl = SearchVariable.downloadUrlArray.get(index);
				Runnable _r = new Runnable() {
					public void run() {
						// Rows tagged "d" hold a URL that must first be resolved through the
						// engine for index 4; the lookup runs on this worker thread, not on the
						// main thread.
						if (SearchVariable.engineArray.get(index).equals("d")) {
							XiamiSearchEngine searchEngine = new XiamiSearchEngine();
							tDownloadUrl = searchEngine.getDownloadUrl(tDownloadUrl);
						}
						Message msg = new Message();
						msg.what = 1;
						Bundle data = new Bundle();
						// The bundle stays empty; mHandler reads position and tDownloadUrl from
						// the activity's fields.
						msg.setData(data);
						mHandler.sendMessage(msg);
					}
				}; 
				new Thread(_r).start();
			} catch (IllegalStateException e) {
				Toast.makeText(SearchActivity.this,
						getString(R.string.search_data_falied), Toast.LENGTH_LONG)
						.show();
			}
		}
	}
}
