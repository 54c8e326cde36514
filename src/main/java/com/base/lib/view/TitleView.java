/*
 * Title bar built from the title_view layout, with a left slot, a centered title, a right slot, a
 * progress bar and a status line, all hidden after init. The left slot shows either an image or
 * text, and the right slot shows an image, text or a circular image. Each setter makes its own
 * view visible and hides the others in the same slot. The progress bar appears on the first
 * setProgress call and stays until hideProgress. All three constructors funnel into the
 * three-argument one, so init runs once per instance.
 */
package com.base.lib.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.lib.Interface.ITitleView;
import com.base.lib.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class TitleView extends FrameLayout implements ITitleView {
	private ImageView ivLeft;
	private ImageView ivRight;
	private TextView tvLeft;
	private TextView tvTitle;
	private TextView tvRight;
	/**
	 * Status text, shown by setStatus; no method here hides it again.
	 */
	private TextView tv_status;
	private CircleImageView ivCircleRight;
	private ProgressBarView progressBarView;

	/**
	 * Returns the right image without changing any visibility, unlike getCircleRightButton.
	 */
	public ImageView getRightButton() {
		return ivRight;
	}

	public TitleView(Context context) {
		this(context, null);
	}

	public TitleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TextView getTvRight() {
		return tvRight;
	}

	public TextView getTvLeft() {
		return tvLeft;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	/**
	 * ivCircleRight is not hidden here, so its starting visibility is whatever the layout sets.
	 */
	private void init() {
		RelativeLayout rootView = (RelativeLayout) View.inflate(getContext(), R.layout.title_view, null);
		ivLeft = (ImageView) rootView.findViewById(R.id.iv_left);
		ivRight = (ImageView) rootView.findViewById(R.id.iv_right);
		tvRight = (TextView) rootView.findViewById(R.id.tv_right);
		ivCircleRight=(CircleImageView)rootView.findViewById(R.id.iv_circle_right);
		tvLeft = (TextView) rootView.findViewById(R.id.tv_left);
		tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
		tv_status = (TextView) rootView.findViewById(R.id.tv_status);
		progressBarView = (ProgressBarView) rootView.findViewById(R.id.progressBar);
		
		tvTitle.setVisibility(GONE);
		tvLeft.setVisibility(GONE);
		tvRight.setVisibility(GONE);
		ivLeft.setVisibility(GONE);
		ivRight.setVisibility(GONE);
		progressBarView.setVisibility(GONE);
		tv_status.setVisibility(GONE);
		addView(rootView);
	}
	
	@Override
	public void setLeftButton(@DrawableRes int res, OnClickListener onClickListener) {
		ivLeft.setImageResource(res);
		ivLeft.setOnClickListener(onClickListener);
		tvLeft.setVisibility(GONE);
		ivLeft.setVisibility(VISIBLE);
	}

	@Override
	public void setLeftText( String leftText,OnClickListener onClickListener) {
		tvLeft.setVisibility(VISIBLE);
		tvLeft.setText(leftText);
		tvLeft.setOnClickListener(onClickListener);
		ivLeft.setVisibility(GONE);
	}
	
	@Override
	public void setTitleText(String s) {
		tvTitle.setVisibility(VISIBLE);
		tvTitle.setText(s);
	}

	@Override
	public void setRightButton(@DrawableRes int res, OnClickListener onClickListener) {
		ivRight.setImageResource(res);
		ivRight.setOnClickListener(onClickListener);
		tvRight.setVisibility(GONE);
		ivRight.setVisibility(VISIBLE);
		ivCircleRight.setVisibility(GONE);
	}
	/**
	 * Calling this has a side effect: it switches the right slot to the circular image, so it
	 * should only be called when that image is meant to be shown.
	 */
	public CircleImageView getCircleRightButton(){
		tvRight.setVisibility(GONE);
		ivRight.setVisibility(GONE);
		ivCircleRight.setVisibility(VISIBLE);
		return ivCircleRight;
	}

	@Override
	public void setRightText(String rightText, OnClickListener listener) {
		tvRight.setVisibility(VISIBLE);
		tvRight.setText(rightText);
		tvRight.setOnClickListener(listener);
		ivRight.setVisibility(GONE);
		ivCircleRight.setVisibility(GONE);
	}
	
	/**
	 * The visibility check makes the bar appear on the first update after construction or after
	 * hideProgress; the value is passed through to ProgressBarView unchanged.
	 */
	@Override
	public void setProgress(int progress) {
		if (progressBarView.getVisibility() != VISIBLE) {
			progressBarView.setVisibility(VISIBLE);
		}
		progressBarView.setProgress(progress);
	}
	
	public void  hideProgress(){
		progressBarView.setVisibility(GONE);
	}
	@Override
	public void showEditText() {
	
	}

	/**
	 * Hides both left alternatives; the next left-side setter shows its own view again.
	 */
	@Override
	public void hideLeftButton() {
		ivLeft.setVisibility(GONE);
		tvLeft.setVisibility(GONE);
	}

	/**
	 * Clears all three right-side alternatives, including the circular image.
	 */
	@Override
	public void hideRightButton() {
		ivRight.setVisibility(GONE);
		tvRight.setVisibility(GONE);
		ivCircleRight.setVisibility(GONE);
	}
	
	public void setStatus(String s){
		tv_status.setVisibility(VISIBLE);
		tv_status.setText(s);
	}
}
