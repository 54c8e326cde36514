/*
 * Switches between the layout's own content and three placeholder states: loading shows a centered
 * spinner, while empty and error show a centered column with an image, title, message and optional
 * button. Every child added through addView is recorded as content, so the show methods can hide
 * or show all of it together. The spinner and the state column are added through the superclass in
 * init and stay out of that list. Each show method sets all three groups, so only one group is
 * visible at a time.
 */
package com.base.lib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout root that shows its own children as content, or instead a loading, empty or error page.
 */
public class ProgressLayout extends RelativeLayout {

	private final List<View> contentViews = new ArrayList<>();
	private ProgressBar loadingView;
	private LinearLayout stateView;
	private ImageView ivState;
	private TextView tvStateTitle;
	private TextView tvStateContent;
	private Button btnState;

	public ProgressLayout(Context context) {
		this(context, null);
	}

	public ProgressLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		center.addRule(CENTER_IN_PARENT);
		loadingView = new ProgressBar(getContext());
		loadingView.setVisibility(GONE);
		// Added with super.addView so that this class's override does not record the spinner as
		// content.
		super.addView(loadingView, -1, center);

		stateView = new LinearLayout(getContext());
		stateView.setOrientation(LinearLayout.VERTICAL);
		stateView.setGravity(Gravity.CENTER_HORIZONTAL);
		stateView.setVisibility(GONE);
		ivState = new ImageView(getContext());
		tvStateTitle = new TextView(getContext());
		tvStateTitle.setTextSize(16);
		tvStateContent = new TextView(getContext());
		tvStateContent.setTextSize(14);
		btnState = new Button(getContext());
		stateView.addView(ivState);
		stateView.addView(tvStateTitle);
		stateView.addView(tvStateContent);
		stateView.addView(btnState);
		super.addView(stateView, -1, new LayoutParams(center));
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// ViewGroup's other addView overloads, including those used during XML inflation, route to
		// this one, so every such child is recorded as content.
		super.addView(child, index, params);
		contentViews.add(child);
	}

	private void setContentVisibility(int visibility) {
		for (View view : contentViews) {
			view.setVisibility(visibility);
		}
	}

	public void showContent() {
		loadingView.setVisibility(GONE);
		stateView.setVisibility(GONE);
		setContentVisibility(VISIBLE);
	}

	public void showLoading() {
		stateView.setVisibility(GONE);
		setContentVisibility(GONE);
		loadingView.setVisibility(VISIBLE);
	}

	public void showEmpty(Drawable emptyImageDrawable, String emptyTextTitle, String emptyTextContent) {
		showState(emptyImageDrawable, emptyTextTitle, emptyTextContent, null, null);
	}

	public void showError(Drawable errorImageDrawable, String errorTextTitle, String errorTextContent, String errorButtonText, OnClickListener onClickListener) {
		showState(errorImageDrawable, errorTextTitle, errorTextContent, errorButtonText, onClickListener);
	}

	private void showState(Drawable drawable, String title, String content, String buttonText, OnClickListener listener) {
		loadingView.setVisibility(GONE);
		setContentVisibility(GONE);
		ivState.setImageDrawable(drawable);
		tvStateTitle.setText(title);
		// An empty or null title hides its line, while the message line stays visible even when
		// empty.
		tvStateTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
		tvStateContent.setText(content);
		btnState.setText(buttonText);
		btnState.setOnClickListener(listener);
		// The button is shown only when a listener is given, so showEmpty, which passes none,
		// never shows it.
		btnState.setVisibility(listener == null ? GONE : VISIBLE);
		stateView.setVisibility(VISIBLE);
	}
}
