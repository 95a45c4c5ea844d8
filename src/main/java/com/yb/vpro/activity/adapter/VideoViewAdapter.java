/*
 * Backs an expandable list in which each list entry is a group row showing one movie, and taps on
 * that row start playback or a download. Rows are built only for MovieJSON entries; each row
 * carries its movie as a tag, and the click listeners read the movie from that tag. A tap opens
 * either the cardboard player or the surround player, depending on a flag given to the
 * constructor. A long tap hands the movie to the caller's Handler for download. Both paths first
 * look for a local copy at "/vproyb/<newName>.mp4" under external storage and stream only when
 * that copy is absent. The last movie tapped or long-tapped is kept in selectedMovie for
 * getSelectedTransactionInfo.
 */
package com.yb.vpro.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.quamerix.sdk.pino.Movie;
import com.yb.vpro.R;
import com.yb.vpro.activity.GoogleCardPlayerActivity;
import com.yb.vpro.activity.SurroundPlayerActivity;
import com.yb.vpro.activity.view.MovieItemListView;
import com.yb.vpro.model.MovieJSON;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoViewAdapter extends BaseExpandableListAdapter {
	private Context context;
	private int positionLeave = -1;
	private List<Object> lijst = new ArrayList<Object>();
	private LayoutInflater inflater;
	private Handler handler;
	private MovieJSON selectedMovie;
	private ExpandableListView mExpandableListView;
	private int iGroupToExpand = -1;
	private int iGroupToCollapse = -1;
	/**
	 * Group most recently expanded. It is reset to -1 by every collapse, so it equals a group only
	 * while that group is open.
	 */
	private int previousItem = -1;
	private boolean isGoogleCardboardSupported = false;

	public VideoViewAdapter(Context context,
			ExpandableListView pExpandableListView, List<Object> lijst,
			boolean isGoogleCardboardSupported, Handler handler) {
		// With an empty list nothing is stored: lijst keeps its own empty list, context, inflater
		// and handler stay null, and no expand or collapse listeners are installed. getGroupCount
		// then returns 0.
		if (!lijst.isEmpty()) {
			this.lijst = lijst;
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.handler = handler;
			this.mExpandableListView = pExpandableListView;
			this.isGoogleCardboardSupported = isGoogleCardboardSupported;
			setListEvent();
		}
	}

	private void setListEvent() {
		mExpandableListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					// Expanding the same group again with no collapse recorded in between closes
					// it.
					public void onGroupExpand(int groupId) {
						iGroupToExpand = groupId;
						if (groupId == previousItem) {
							mExpandableListView.collapseGroup(previousItem);
						}
						previousItem = groupId;
					}
				});
		mExpandableListView
				.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
					public void onGroupCollapse(int groupId) {
						iGroupToCollapse = groupId;
						previousItem = -1;
					}
				});
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Each group's only child is the group object itself, so childPosition plays no part.
		Object obj = lijst.get(groupPosition);
		if (obj instanceof MovieJSON) {
			obj = (MovieJSON) lijst.get(groupPosition);
		}
		return obj;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, 
					int childPosition, 
					boolean isLastChild,
					View view, 
					ViewGroup parent) {
		getChild(groupPosition, childPosition);
		return null;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A MovieJSON with a non-null name reports one child; any other entry reports none.
		int iResult = 0;
		Object obj = lijst.get(groupPosition);
		if (obj instanceof MovieJSON) {
			MovieJSON bItem = (MovieJSON) obj;
			if (bItem.name != null)
				iResult = 1;
		}

		return iResult;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return lijst.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return lijst.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, 
					boolean isExpanded,
					View view, 
					ViewGroup parent) {
		MovieItemListView mItemView = null;
		Object obj = getGroup(groupPosition);
		if (obj instanceof MovieJSON) {
			MovieJSON bItem = (MovieJSON) getGroup(groupPosition);
			// A recycled view is reused only if it is already a movie row; anything else is
			// discarded and a new row is inflated.
			if (!(view instanceof MovieItemListView))
				view = null;
			mItemView = (MovieItemListView) view;
			if (mItemView == null) {
				mItemView = (MovieItemListView) inflater.inflate(
						R.layout.listentry_movie_item, parent, false);
			}
			
			// Called on every bind, so each bind gives the row a fresh ImageLoader.
			mItemView.setContext(context);
			mItemView.setMovieItem(bItem);	
			// The click listeners take the movie from this tag rather than looking up the list by
			// position.
			mItemView.setTag(bItem);
			mItemView
				.setBackgroundColor(context.getResources().getColor(R.color.wit));
			// Listeners are replaced on every bind, so a recycled row reports its current group
			// position.
			mItemView.setOnClickListener(new OnItemClickListener(groupPosition));
			mItemView
				.setOnLongClickListener(new OnItemLongClickListener(groupPosition));
		} 
		// Stays null for entries that are not MovieJSON.
		return mItemView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public MovieJSON getSelectedTransactionInfo() {
		// Returns the last tapped or long-tapped movie. If there is none, it returns the final
		// list entry when that entry is a MovieJSON, and otherwise null.
		MovieJSON bItem = null;
		if (isSelectedTransactionInfo()) {
			bItem = selectedMovie;
		} else {
			Object obj = lijst.get(lijst.size() - 1);
			if (obj instanceof MovieJSON) {
				bItem = (MovieJSON) obj;
			}
		}
		return bItem;
	}

	public boolean isSelectedTransactionInfo() {
		return (selectedMovie != null);
	}

	private class OnItemClickListener implements View.OnClickListener {
		private int mPosition;

		OnItemClickListener(int position) {
			mPosition = position;
		}

		@Override
		public void onClick(View view) {
			Object obj = view.getTag();
			if (obj instanceof MovieJSON) {
				selectedMovie = (MovieJSON) obj;
				positionLeave = mPosition;
				// Both players resolve the local file or the stream themselves; only the surround
				// player asks for wifi.
				if (isGoogleCardboardSupported) {
					startGooglePlayCardPlayer(selectedMovie);
				} else {
					startPlayer(selectedMovie);
				}
			}
		}
	}

	private class OnItemLongClickListener implements
			View.OnLongClickListener {
		private int mPosition;
		
		OnItemLongClickListener(int position) {
			mPosition = position;
		}

		@Override
		public boolean onLongClick(View pView) {
			Object obj = pView.getTag();
			if (obj instanceof MovieJSON) {
				selectedMovie = (MovieJSON) obj;
				boolean lWifi = checkWifiState();
				if (lWifi) {
					String tmpname;
					if ((selectedMovie.downloadUrl != null)
							&& (selectedMovie.downloadUrl.length() > 0)) {
						tmpname = selectedMovie.getNewName();
						File downloadMovie = new File(Environment
								.getExternalStorageDirectory()
								+ "/vproyb/" + tmpname + ".mp4");
						if (!downloadMovie.exists()) {
							sendMovieMessage(selectedMovie);
						} else {
							Toast.makeText(context, "Movie already exists.",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, "No movie found to download.",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context,
							"You need wifi to download a quamerix.",
							Toast.LENGTH_SHORT).show();
				}
			}
			// Always returns true, which consumes the long press so the normal tap listener does
			// not also fire.
			return true;
		}
	}

	private void sendMessageExpand(int iItem) {
		Message myMessage = new Message();
		myMessage.what = 1;
		myMessage.obj = "" + iItem;
		handler.sendMessage(myMessage);
	}

	private void sendMessageCollapse(int iItem) {
		Message myMessage = new Message();
		myMessage.what = 2;
		myMessage.obj = "" + iItem;
		handler.sendMessage(myMessage);
	}

	/**
	 * Message code 4 carries the MovieJSON itself; the handler owner decides how to download it.
	 */
	private void sendMovieMessage(MovieJSON item) {
		Message myMessage = new Message();
		myMessage.what = 4;
		myMessage.obj = item;
		handler.sendMessage(myMessage);
	}

	private void startGooglePlayCardPlayer(MovieJSON selectedMovie) {
		String tmpname = selectedMovie.getNewName();
		File downloadMovie = new File(Environment
				.getExternalStorageDirectory()
				+ "/vproyb/" + tmpname + ".mp4");
		String mediaURI;
		if (!downloadMovie.exists()) {
			// streaming
			if (selectedMovie.movieUrl.contains("m3u8")) {
				mediaURI = selectedMovie.movieUrl;
			} else {
				mediaURI = selectedMovie.downloadUrl;
			}
		} else {
			// no streaming
			mediaURI = "file://" + Environment
					.getExternalStorageDirectory()
					+ "/vproyb/" + tmpname + ".mp4";
		}
		// The same URI is passed in both URI positions of the Movie constructor, and highRes is
		// always requested.
		Movie mVideoSource = new Movie(selectedMovie.getValidName(),
				selectedMovie.getValidDescription(), selectedMovie.id,
				false, mediaURI, mediaURI, selectedMovie.thumbUrl);
		Intent intent = new Intent(context, GoogleCardPlayerActivity.class);
		intent.putExtra("movie", mVideoSource);
		intent.putExtra("highRes", true);
		context.startActivity(intent);
	}

	private void startPlayer(MovieJSON selectedMovie) {
		Intent intent = new Intent(context, SurroundPlayerActivity.class);
		com.quamerix.sdk.Movie movie = new com.quamerix.sdk.Movie();
		String tmpname;
		// Here lWifi means "wifi is required": it stays true when streaming and is cleared only
		// when the local copy is played.
		boolean lWifi = true;
		movie.blindSpotResID = R.drawable.blindspot; // Put the blind spot image
											// into res/drawable folder
		tmpname = selectedMovie.getNewName();
		File downloadMovie = new File(Environment
				.getExternalStorageDirectory()
				+ "/vproyb/" + tmpname + ".mp4");
		if (!downloadMovie.exists()) {
			// streaming
			if (selectedMovie.movieUrl.contains("m3u8")) {
				movie.url = selectedMovie.movieUrl;
			} else {
				movie.url = selectedMovie.downloadUrl;
			}
		} else {
			// no streaming
			movie.url = "file://" + Environment
					.getExternalStorageDirectory()
					+ "/vproyb/" + tmpname + ".mp4";
			lWifi = false;
		}

		Log.i("MovieURL", "MovieURL : " + movie.url);
		// Fixed surround display settings: the blind-spot image placed at height -3, an initial
		// rotation of 90 degrees, and the player's own controller layout enabled.
		movie.blindSpotHeight = -3f;
		movie.initialRotationY = 90f;
		movie.bufferingResID = R.drawable.progress_indeterminate;
		movie.controllerLayoutResID = R.layout.surround_video_controller;
		movie.enableController = true;
		movie.type = com.quamerix.sdk.Movie.MovieType.SURROUND;

		Bundle b = new Bundle();
		b.putParcelable("movie", movie);
		intent.putExtras(b);
		intent.putExtra("setPlayButtonVisible", true);
		// A stream starts only if wifi is connected at this moment; a local file always starts.
		if (lWifi) {
			if (checkWifiState()) {
				context.startActivity(intent);
			} else {
				Toast.makeText(context,
						"You need wifi to view a quamerix.",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			context.startActivity(intent);
		}
	}

	private boolean checkWifiState() {
		boolean lWifi = false;
		// Any exception, such as a missing wifi NetworkInfo, is logged and reported as not
		// connected.
		try {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWifi = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			lWifi = mWifi.isConnected();
		} catch (Exception ex) {
			Log.e("ViewViewAdapter", ex.getMessage());
		}
		return lWifi;
	}
}
