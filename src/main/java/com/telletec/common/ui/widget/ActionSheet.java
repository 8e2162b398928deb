/*
 * Shows a bottom sheet of choices as a fragment laid over the activity's content. Builder collects
 * the titles, the outside-tap flag and the listener, packs all but the listener into the
 * fragment's arguments, and adds the fragment in show(). onCreateView rebuilds the whole view from
 * those arguments: a dimmed full-screen layer under a bottom panel of buttons. Each button, and
 * the dimmed layer when allowed, ends in dismiss(), which removes the fragment and reports to the
 * listener at most once per instance; isCancel tells the listener whether a choice was made.
 */
package com.telletec.common.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * 底部弹出的选项菜单. The fragment is added over the activity's content (android.R.id.content):
 * a dimmed background and, at the bottom, one button per title and a cancel button.
 */
public class ActionSheet extends Fragment {

	/**
	 * Argument keys shared by Builder.show(), which writes them, and onCreateView, which reads
	 * them back.
	 */
	private static final String ARG_CANCEL_BUTTON_TITLE = "cancel_button_title";
	private static final String ARG_OTHER_BUTTON_TITLES = "other_button_titles";
	private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";

	private ActionSheetListener mListener;
	/**
	 * Set on the first dismiss() and never cleared, so repeated taps or calls remove the fragment
	 * and call onDismiss only once.
	 */
	private boolean mDismissed = false;
	/**
	 * Reported to onDismiss; only an other-button tap sets it to false, so a dismiss() called from
	 * outside reports whatever was set last, true at first.
	 */
	private boolean isCancel = true;

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context, fragmentManager);
	}

	public void setActionSheetListener(ActionSheetListener listener) {
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		// Without arguments the sheet still builds: no other buttons, a cancel button with no
		// text, and no outside-tap dismissal.
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		FrameLayout root = new FrameLayout(context);

		// 半透明背景
		View bg = new View(context);
		// Alpha 136 of 255 is about 53% black over the activity's content.
		bg.setBackgroundColor(Color.argb(136, 0, 0, 0));
		// A missing flag reads as false, so taps on the dimmed layer then do nothing but are still
		// consumed by it.
		final boolean cancelableOnTouchOutside = args.getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE);
		bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelableOnTouchOutside) {
					isCancel = true;
					dismiss();
				}
			}
		});
		root.addView(bg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		// A clickable panel takes taps on its padding and gaps itself, so they don't fall through
		// to the dimmed layer and dismiss the sheet.
		panel.setClickable(true);
		// 10 dp in pixels: at density 3.0 this gives 30 px, used for the panel padding and the gap
		// above cancel.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		panel.setPadding(pad, pad, pad, pad);
		String[] titles = args.getStringArray(ARG_OTHER_BUTTON_TITLES);
		if (titles != null) {
			for (int i = 0; i < titles.length; i++) {
				// The loop variable is copied into a final local so each click handler reports its
				// own position in the titles array.
				final int index = i;
				Button button = new Button(context);
				button.setText(titles[i]);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onOtherButtonClick(ActionSheet.this, index);
						}
						// Cleared before dismiss() so onDismiss reports false; the listener hears
						// onOtherButtonClick first, then onDismiss.
						isCancel = false;
						dismiss();
					}
				});
				panel.addView(button);
			}
		}
		Button cancel = new Button(context);
		cancel.setText(args.getString(ARG_CANCEL_BUTTON_TITLE));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isCancel = true;
				dismiss();
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Separates the cancel button from the other buttons by the same gap as the padding.
		lp.topMargin = pad;
		panel.addView(cancel, lp);
		// Bottom gravity with wrap-content height pins the panel to the bottom while the dimmed
		// layer fills the rest.
		root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		return root;
	}

	/**
	 * Removes the sheet and tells the listener once.
	 */
	public void dismiss() {
		if (mDismissed) {
			return;
		}
		mDismissed = true;
		FragmentManager fm = getFragmentManager();
		if (fm != null) {
			// Allowing state loss lets the removal go through even after the activity has saved
			// its state, instead of throwing.
			fm.beginTransaction().remove(this).commitAllowingStateLoss();
		}
		if (mListener != null) {
			// Called after the removal is committed, with the same instance, so the listener can't
			// prevent the dismissal.
			mListener.onDismiss(this, isCancel);
		}
	}

	public static class Builder {

		private FragmentManager mFragmentManager;
		private String mCancelButtonTitle;
		private String[] mOtherButtonTitles;
		private boolean mCancelableOnTouchOutside;
		private ActionSheetListener mListener;

		public Builder(Context context, FragmentManager fragmentManager) {
			mFragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			mCancelButtonTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			mOtherButtonTitles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			mCancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			mListener = listener;
			return this;
		}

		public ActionSheet show() {
			Bundle args = new Bundle();
			args.putString(ARG_CANCEL_BUTTON_TITLE, mCancelButtonTitle);
			args.putStringArray(ARG_OTHER_BUTTON_TITLES, mOtherButtonTitles);
			args.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
			ActionSheet actionSheet = new ActionSheet();
			actionSheet.setArguments(args);
			actionSheet.setActionSheetListener(mListener);
			// The sheet becomes a child of android.R.id.content, over the whole layout, under the
			// tag "actionSheet"; the returned instance can later be passed to dismiss().
			mFragmentManager.beginTransaction().add(android.R.id.content, actionSheet, "actionSheet")
					.commitAllowingStateLoss();
			return actionSheet;
		}
	}

	public interface ActionSheetListener {

		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}
}
