/*
 * Row with a single text field, datum, which the setTransactionItem overloads fill from a movie's
 * English name or from a given string.
 */
package com.yb.vpro.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yb.vpro.model.MovieJSON;

public class MovieListView extends LinearLayout {
	protected TextView datum;
	private Context context;

	public MovieListView(Context context) {
		this(context, null);
		this.context = context;
	}

	public MovieListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setTransactionItem(MovieJSON bItem) {
		datum.setText(bItem.name.en);
	}
	
	public void setTransactionItem(String bItem) {
		datum.setText(bItem);
	}
		
	public void setTransactionItem(MovieJSON bItem, String tekst) {
		// The two-argument overloads set the single value first and then overwrite it, so tekst is
		// what ends up shown.
		setTransactionItem(bItem);
		datum.setText(tekst);
	}
	
	public void setTransactionItem(String bItem, String tekst) {
		setTransactionItem(bItem);
		datum.setText(tekst);
	}

	@Override
	protected void onFinishInflate() {
	}	
}
