/*
 * Builds an editable audio item whose description and name are templates with ${...} placeholders.
 * onBind rebuilds two rows. lay_example shows the description with each placeholder name as black
 * text between gray text. lay_content shows the name with each placeholder replaced by a 65dp
 * EditText that uses the placeholder name as its hint. The constructor's inputText is split on "$"
 * and its values fill those boxes in order. initView must run first, because it finds the
 * containers and builds the layout params that both rows use.
 */
package com.sysalio.mobile.schedule.adapter.viewholder;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.device.adapter.base.ViewHolderImpl;
import com.sysalio.mobile.schedule.bean.AudioBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 音频分类可编辑的列表简介
 * 
 */

public class EditableHolder extends ViewHolderImpl<AudioBean> {
	private LinearLayout lay_content;
	private LinearLayout lay_example;
	private ImageView iv_check;
	/**
	 * This value is the same for every item this holder binds, and null means nothing was entered.
	 */
	private String inputText = null;
	private LinearLayout.LayoutParams params;
	private LinearLayout.LayoutParams params2;

	public EditableHolder(String inputText) {
		this.inputText = inputText;
	}

	@Override
	public void initView() {
		lay_content = findById(R.id.lay_content);
		lay_example = findById(R.id.lay_example);
		iv_check = findById(R.id.iv_check);

		// The context must be an Activity, or this cast throws.
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		float scale = metrics.density;

		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		// Each EditText is 65dp wide. With density 2.0 that is (int)(2.0 * 65) = 130 pixels.
		params2 = new LinearLayout.LayoutParams(
				(int) (scale * 65),
				LinearLayout.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void onBind(AudioBean data, int pos) {
		// Only null counts as no input here, so any non-null inputText marks the item selected,
		// even if it fills no box.
		if (inputText != null) {
			iv_check.setBackgroundResource(R.drawable.schedule_item_selected);
		} else {
			iv_check.setBackgroundResource(R.drawable.schedule_item_unselected);
		}
		createExampleView(data.getDescrption());
		createView(data.getName());
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.schedule_item_editable;
	}

	public View getView() {
		return getItemView();
	}

	private void createView(final String customStyle) {
		// 根据输入的内容获取
		String[] inputTexts = null;
		if (!Util.isEmpty(inputText)) {
			// "8$30" gives ["8", "30"] for the first and second boxes. split drops trailing empty
			// values, so the boxes after them stay blank.
			inputTexts = inputText.split("\\$");
		}
		String bodyPat = "\\$\\{([\\s\\S]*?)\\}";
		// The -1 limit keeps empty pieces, so rs has one more entry than there are placeholders
		// and rs[i] is the text before placeholder i. For "Wake at ${hour}:${min}", rs is ["Wake
		// at ", ":", ""] and list is ["hour", "min"].
		String rs[] = customStyle.split(bodyPat, -1);
		String pattern = "\\$\\{([\\s\\S]*?)\\}";
		Pattern r = Pattern.compile(pattern);

		Matcher m = r.matcher(customStyle);
		List<String> list = new ArrayList<String>();
		while (m.find()) {
			// group() is the whole match, so stripping "${" and "}" leaves the bare placeholder
			// name.
			list.add(m.group().replace("${", "").replace("}", ""));
		}

		// The row is cleared first so that binding again does not add a second set of views.
		lay_content.removeAllViews();
		for (int i = 0; i < rs.length; i++) {
			// Empty pieces, such as one between two adjacent placeholders or after the last one,
			// get no TextView.
			if (!rs[i].equals("")) {
				TextView textView = new TextView(getContext());
				textView.setTextAppearance(getContext(),
						R.style.txt_middle_black_style);
				textView.setText(rs[i]);
				textView.setLayoutParams(params);
				textView.setGravity(Gravity.CENTER);
				lay_content.addView(textView);
			}
			if (i < list.size()) {
				EditText editText = new EditText(getContext());
				editText.setTextAppearance(getContext(),
						R.style.edit_text_layout_style);
				editText.setHint(list.get(i));
				editText.setMaxLines(1);
				editText.setGravity(Gravity.CENTER);
				editText.setInputType(5);
				editText.setBackgroundResource(R.drawable.schedule_line);
				editText.setPadding(0, 0, 0, 0);
				editText.setLayoutParams(params2);
				// Boxes beyond the number of input values keep only their hint.
				if (inputTexts != null && inputTexts.length > i) {
					editText.setText(inputTexts[i]);
				}
				lay_content.addView(editText);
			}
		}
	}

	/**
	 * Parses the template the same way createView does, but shows each placeholder name as plain
	 * black text instead of an edit box, which gives a read-only sample line.
	 */
	private void createExampleView(String example) {
		String bodyPat = "\\$\\{([\\s\\S]*?)\\}";
		String rs[] = example.split(bodyPat, -1);
		String pattern = "\\$\\{([\\s\\S]*?)\\}";
		Pattern r = Pattern.compile(pattern);

		Matcher m = r.matcher(example);
		List<String> list = new ArrayList<String>();
		while (m.find()) {
			list.add(m.group().replace("${", "").replace("}", ""));
		}

		lay_example.removeAllViews();
		for (int i = 0; i < rs.length; i++) {
			if (!rs[i].equals("")) {
				TextView textView = new TextView(getContext());
				textView.setTextAppearance(getContext(),
						R.style.txt_super_small_gray_style);
				textView.setText(rs[i]);
				textView.setLayoutParams(params);
				textView.setGravity(Gravity.CENTER);
				lay_example.addView(textView);
			}
			if (i < list.size()) {
				TextView textView = new TextView(getContext());
				textView.setTextAppearance(getContext(),
						R.style.txt_super_small_black_style);
				textView.setText(list.get(i));
				textView.setLayoutParams(params);
				textView.setGravity(Gravity.CENTER);
				lay_example.addView(textView);
			}
		}
	}
}
