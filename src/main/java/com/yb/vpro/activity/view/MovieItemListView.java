/*
 * Shows one movie row with its name, description and thumbnail. The child views are looked up in
 * onFinishInflate, so setMovieItem needs an instance inflated from a layout. The thumbnail is
 * loaded by an ImageLoader that each constructor creates and setContext replaces.
 */
package com.yb.vpro.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.yb.vpro.R;
import com.yb.vpro.model.MovieJSON;

public class MovieItemListView extends LinearLayout {
	protected TextView name;
	protected TextView description;
	protected ImageView imageMovie;
	private Context context;
	public ImageLoader imageLoader;
	
	public MovieItemListView(Context context) {
		this(context,null);
		this.context = context;
		imageLoader = new ImageLoader(context);
	}
	
	public MovieItemListView(Context context, AttributeSet attrs) {
		super(context, attrs);	
		this.context = context;
		imageLoader = new ImageLoader(context);
	}
	
	public void setMovieItem(MovieJSON bItem) {
		name.setText(bItem.getValidName());
		// A null description clears the text, so a recycled row does not keep the previous movie's
		// description.
		if(bItem.description != null) {
			description.setText(bItem.getValidDescription());
		} else {
			description.setText("");
		}
		// With no thumbUrl the row shows the placeholder, not what a recycled row last showed.
		if(bItem.thumbUrl != null) {
			if (imageLoader != null) {
				imageLoader.DisplayImage(bItem.getValidUrlThumbImage(),imageMovie,R.drawable.web_hi_res_512);
			}
		} else {
			imageMovie.setImageResource(R.drawable.web_hi_res_512);
		}
	}

	@Override
	protected void onFinishInflate() {
		name = (TextView) findViewById(R.id.textName);
		description = (TextView) findViewById(R.id.textDescription);
		imageMovie = (ImageView) findViewById(R.id.imageMovie);
	}
	
	public void setContext(Context context) {
		this.context = context;
		imageLoader = new ImageLoader(context);
	}
}
