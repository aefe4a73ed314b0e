/*
 * Static helpers for building and adjusting Android views in code. They load drawables from the
 * plugin package's Resources, make layout params for Frame, Linear and Relative layouts, and
 * create containers that attach themselves to a parent. They also swap one view into another's
 * slot, set backgrounds and colours with API-level branches and caught parse errors, resize
 * compound drawables, and walk parent chains. The container helpers funnel into
 * addWrapContentViews or addMatchParentViews, which pick params by the parent's class. For a
 * parent that is neither FrameLayout nor LinearLayout no addView is called.
 */
package com.zenrotor.sdkcore.ui.floatview.util.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.ui.floatview.util.DisplayUtil;
import com.zenrotor.sdkcore.ui.floatview.util.base.Check;

import java.lang.reflect.Field;

/**
 * View辅助类
 */
public class ViewHelper {
	/**
	 * Same value as LinearLayout.HORIZONTAL, passed as the orientation argument to the
	 * linearLayout helpers below.
	 */
	public static final int HORIZONTAL = LinearLayout.HORIZONTAL;

	public static final int VERTICAL = LinearLayout.VERTICAL;

	public static final long FRAME_DURATION = 16L;

	/**
	 * Resources come from ZenroTorManager's plugin package, not from a caller's Context, so the id
	 * must belong to that package. The single-argument getDrawable applies no theme.
	 */
	public static Drawable getDrawable(int drawableId) {
		Resources res = ZenroTorManager.getInstance().getDLPluginPackage().resources;
		// noinspection all,deprecation
		return res.getDrawable(drawableId);
	}

	/**
	 * Uses the same plugin Resources as getDrawable, with the older setBackgroundDrawable call on
	 * every API level.
	 */
	public static void setBackgroundDrawable(View v, int drawableId) {
		Resources res = ZenroTorManager.getInstance().getDLPluginPackage().resources;
		v.setBackgroundDrawable(res.getDrawable(drawableId));
	}

	public static void setImageViewDrawable(ImageView iv, int drawableId) {
		Resources res = ZenroTorManager.getInstance().getDLPluginPackage().resources;
		iv.setImageDrawable(res.getDrawable(drawableId));
	}

	/**
	 * Does nothing unless the current params are MarginLayoutParams. requestLayout is needed
	 * because editing params in place does not by itself trigger a new layout pass.
	 */
	public static void setMargins(View v, int left, int top, int right,
			int bottom) {
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v
					.getLayoutParams();
			params.setMargins(left, top, right, bottom);
			v.requestLayout();
		}
	}

	public static FrameLayout.LayoutParams frameLayoutParams(int width,
			int height) {
		return new FrameLayout.LayoutParams(width, height);
	}

	/**
	 * Width comes from DisplayUtil and height wraps content, centred in a FrameLayout; the message
	 * variant below differs only in the width source.
	 */
	public static FrameLayout.LayoutParams frameParamsDialogContent() {
		FrameLayout.LayoutParams dialogContentParams = frameLayoutParams(
				DisplayUtil.getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogContentParams.gravity = Gravity.CENTER;
		return dialogContentParams;
	}
	public static FrameLayout.LayoutParams frameParamsMessageDialogContent() {
		FrameLayout.LayoutParams dialogContentParams = frameLayoutParams(
				DisplayUtil.getMessageDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogContentParams.gravity = Gravity.CENTER;
		return dialogContentParams;
	}
	
	public static FrameLayout.LayoutParams frameParamsWrapContent() {
		return frameLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public static FrameLayout.LayoutParams frameParamsMatchParent() {
		return frameLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public static LinearLayout.LayoutParams linearLayoutParams(int gravity) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = gravity;
		return params;
	}

	public static LinearLayout.LayoutParams linearLayoutParams(int width,
			int height) {
		return new LinearLayout.LayoutParams(width, height);
	}

	public static LinearLayout.LayoutParams linearParamsWrapContent() {
		return linearLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public static LinearLayout.LayoutParams linearParamsMatchParent() {
		return linearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * The new container is added to parent at once with wrap-content params, so parent should be a
	 * FrameLayout or LinearLayout.
	 */
	public static FrameLayout frameLayoutWrapContent(Context context,
			ViewGroup parent) {
		FrameLayout container = new FrameLayout(context);

		addWrapContentViews(parent, container);
		return container;
	}

	public static FrameLayout frameLayoutMatchParent(Context context,
			ViewGroup parent) {
		FrameLayout container = new FrameLayout(context);

		addMatchParentViews(parent, container);
		return container;
	}

	public static LinearLayout linearLayoutWrapContent(Context context,
			ViewGroup parent, int orientation) {
		return linearLayoutWrapContent(new LinearLayout(context), parent,
				orientation);
	}

	/**
	 * Lets the caller pass an existing LinearLayout or subclass. The orientation is set after the
	 * view is added to the parent.
	 */
	public static LinearLayout linearLayoutWrapContent(LinearLayout layout,
			ViewGroup parent, int orientation) {
		addWrapContentViews(parent, layout);

		layout.setOrientation(orientation);
		return layout;
	}

	public static LinearLayout linearLayoutMatchParent(Context context,
			ViewGroup parent, int orientation) {
		return linearLayoutMatchParent(new LinearLayout(context), parent,
				orientation);
	}

	public static LinearLayout linearLayoutMatchParent(LinearLayout layout,
			ViewGroup parent, int orientation) {
		addMatchParentViews(parent, layout);

		layout.setOrientation(orientation);
		return layout;
	}

	public static RelativeLayout.LayoutParams relativeParamsWrapContent() {
		return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public static View addWrapContentView(ViewGroup rootLayout, View view) {
		addWrapContentViews(rootLayout, view);
		return view;
	}

	/**
	 * Returns existing params unchanged. Otherwise it creates wrap-content params matching the
	 * parent's class. It returns null for a null view or a detached view without params, and for
	 * any other parent class, since nothing is set then.
	 */
	public static ViewGroup.LayoutParams ensureLayoutParams(View view) {
		if (view == null) {
			Check.d(false);
			return null;
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params != null) {
			return params;
		}
		if (parent == null) {
			Check.d(false);
			return null;
		}
		if (parent instanceof FrameLayout) {
			view.setLayoutParams(frameParamsWrapContent());
		} else if (parent instanceof LinearLayout) {
			view.setLayoutParams(linearParamsWrapContent());
		} else if (parent instanceof RelativeLayout) {
			view.setLayoutParams(relativeParamsWrapContent());
		} else {
			Check.d(false, "No implement yet.");
		}
		return view.getLayoutParams();
	}

	/**
	 * 以WRAP_CONTENT方式添加子视图，只支持FrameLayout和LinearLayout
	 * 
	 * @param rootLayout
	 * @param childs
	 */
	public static void addWrapContentViews(ViewGroup rootLayout, View... childs) {
		// Each child gets its own new params object. A child that already has a parent would make
		// addView throw. Empty varargs add nothing.
		Check.d(childs != null);
		if (rootLayout instanceof FrameLayout) {
			for (View child : childs) {
				Check.d(child.getParent() == null);
				rootLayout.addView(child, frameParamsWrapContent());
			}
		} else if (rootLayout instanceof LinearLayout) {
			for (View child : childs) {
				Check.d(child.getParent() == null);
				rootLayout.addView(child, linearParamsWrapContent());
			}
		} else {
			Check.d(false, "not support yet");
		}
	}

	public static View addMatchParentView(ViewGroup rootLayout, View view) {
		addMatchParentViews(rootLayout, view);
		return view;
	}

	/**
	 * 以MATCH_PARENT方式添加子视图，只支持FrameLayout和LinearLayout
	 * 
	 * @param rootLayout
	 * @param childs
	 */
	public static void addMatchParentViews(ViewGroup rootLayout, View... childs) {
		Check.d(childs != null);
		if (rootLayout instanceof FrameLayout) {
			for (View child : childs) {
				Check.d(child.getParent() == null);
				rootLayout.addView(child, frameParamsMatchParent());
			}
		} else if (rootLayout instanceof LinearLayout) {
			for (View child : childs) {
				Check.d(child.getParent() == null);
				rootLayout.addView(child, linearParamsMatchParent());
			}
		} else {
			Check.d(false, "not support yet");
		}
	}

	/**
	 * 用一个view替换另外一个view的位置
	 *
	 * @param target
	 *            被替换的View
	 * @param replaceBy
	 *            替换到某个位置的View
	 * @return replaceBy
	 */
	public static View replaceBy(View target, View replaceBy) {
		// The index is read before removal so replaceBy takes the same slot. For example, with
		// target at index 2 of 4, removal leaves 3 children and addView at 2 restores the order.
		// The target's params are moved over so the new view keeps its size; if target had none,
		// replaceBy keeps its own.
		Check.d(target != null && replaceBy != null);
		if (target != null && replaceBy != null) {
			ViewGroup parent = (ViewGroup) target.getParent();
			Check.d(parent != null, "target必须是已经添加进父view的视图");
			ViewGroup.LayoutParams params = target.getLayoutParams();

			int index = parent.indexOfChild(target);
			parent.removeViewAt(index);
			if (params != null) {
				replaceBy.setLayoutParams(params);
			}
			parent.addView(replaceBy, index);
		}
		return replaceBy;
	}

	/**
	 * 设置背景，自带兼容性
	 * 
	 * @param v
	 * @param drawable
	 * @return v
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static View setBackground(View v, Drawable drawable) {
		Check.d(v != null);
		// View.setBackground exists from API 16 (JELLY_BEAN); older versions use the deprecated
		// call with the same effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			v.setBackground(drawable);
		} else {
			v.setBackgroundDrawable(drawable);
		}
		return v;
	}

	/**
	 * 设置背景并保留原有padding，自带兼容性
	 * 
	 * @param v
	 * @param bg
	 * @return v
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static View setBackgroundButKeepPadding(View v, Drawable bg) {
		// Padding is saved first because setting a background can replace the view's padding with
		// the drawable's own padding, as a nine-patch does.
		Check.d(v != null);
		int paddingLeft = v.getPaddingLeft();
		int paddingTop = v.getPaddingTop();
		int paddingRight = v.getPaddingRight();
		int paddingBottom = v.getPaddingBottom();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			v.setBackground(bg);
		} else {
			v.setBackgroundDrawable(bg);
		}
		// 恢复原有的padding
		v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		return v;
	}

	/**
	 * 背景色
	 * 
	 * @param v
	 * @param colorStr
	 * @return v
	 */
	public static View setBackgroundColor(View v, String colorStr) {
		Check.d(v != null);
		Check.d(!TextUtils.isEmpty(colorStr));

		// Color.parseColor throws IllegalArgumentException on text such as "#12"; it is caught, so
		// the background stays as it was.
		try {
			int color = Color.parseColor(colorStr);
			v.setBackgroundColor(color);
		} catch (Throwable tr) {
			tr.printStackTrace();
		}

		return v;
	}

	/**
	 * 使用一种drawable替换ListView的滑动条
	 * 
	 * @param listView
	 * @param colorDrawable
	 * @return listView
	 */
	public static ListView replaceListViewScrollDrawable(ListView listView,
			Drawable colorDrawable) {
		// Follows three private fields by reflection: View.mScrollCache, then its scrollBar, then
		// that object's mVerticalThumb, which gets the drawable. Only the vertical thumb changes.
		// A missing field on some platform version goes to the catch, and the list is returned
		// either way.
		try {
			Field mScrollCacheField = View.class
					.getDeclaredField("mScrollCache");
			mScrollCacheField.setAccessible(true);
			Object mScrollCache = mScrollCacheField.get(listView);

			Field scrollBarField = mScrollCacheField.getType()
					.getDeclaredField("scrollBar");
			scrollBarField.setAccessible(true);
			Object scrollBar = scrollBarField.get(mScrollCache);

			Field mVerticalThumbField = scrollBarField.getType()
					.getDeclaredField("mVerticalThumb");
			mVerticalThumbField.setAccessible(true);
			mVerticalThumbField.set(scrollBar, colorDrawable);
		} catch (Exception e) {
			Check.d(false);
		}

		return listView;
	}

	/**
	 * 设置TextView的前景颜色，并屏蔽了异常
	 * 
	 * @param tv
	 * @param colorStr
	 * @return tv
	 */
	public static TextView setTextColor(TextView tv, String colorStr) {
		Check.d(tv != null && colorStr != null && colorStr.length() > 0);

		try {
			int color = Color.parseColor(colorStr);
			tv.setTextColor(color);
		} catch (Throwable tr) {
			tr.printStackTrace();
		}

		return tv;
	}

	public static TextView setHintTextColor(TextView tv, String colorStr) {
		Check.d(tv != null && !TextUtils.isEmpty(colorStr));

		try {
			int color = Color.parseColor(colorStr);
			tv.setHintTextColor(color);
		} catch (Throwable tr) {
			tr.printStackTrace();
		}

		return tv;
	}

	/**
	 * Convert html into text
	 * 
	 * @param tv
	 * @return tv
	 */
	public static TextView htmlToText(TextView tv) {
		// Re-parses the displayed text as HTML, so calling it twice parses already-rendered text.
		// Empty text is left as is.
		String html = tv.getText().toString();
		if (!TextUtils.isEmpty(html)) {
			tv.setText(Html.fromHtml(html));
		}
		return tv;
	}

	/**
	 * 根据图片的位置设置图片
	 * 
	 * @param tv
	 * @param drawable
	 * @param location
	 *            0-左，1-上，2-右，3-下
	 */
	private static TextView setCompoundDrawable(TextView tv, Drawable drawable,
			int location) {
		// Locations 0 to 3 follow the order of getCompoundDrawables: left, top, right, bottom.
		// setCompoundDrawables sets all four sides, so the other three become null, and any other
		// location changes nothing.
		switch (location) {
		case 0:
			tv.setCompoundDrawables(drawable, null, null, null);
			break;
		case 1:
			tv.setCompoundDrawables(null, drawable, null, null);
			break;
		case 2:
			tv.setCompoundDrawables(null, null, drawable, null);
			break;
		case 3:
			tv.setCompoundDrawables(null, null, null, drawable);
			break;
		}
		return tv;
	}

	/**
	 * 修正TextView的图标
	 * 
	 * @param tv
	 * @param location
	 *            0-左，1-上，2-右，3-下
	 * @param iconWidth
	 * @param iconHeight
	 */
	public static TextView correctCompoundIcon(TextView tv, int location,
			int iconWidth, int iconHeight) {
		// location must be 0 to 3 because it indexes the four-element array directly.
		Check.d(tv != null && iconWidth > 0 && iconHeight > 0);

		Drawable[] drawables = tv.getCompoundDrawables();
		Check.d(drawables != null && drawables.length == 4);

		// setBounds is required because setCompoundDrawables draws with the drawable's current
		// bounds, not its intrinsic size. The TextView is left with only this one icon.
		if (drawables != null && drawables[location] != null) {
			Drawable drawable = drawables[location];
			drawable.setBounds(0, 0, iconWidth, iconHeight);
			setCompoundDrawable(tv, drawable, location);
		}

		return tv;
	}

	/**
	 * 修正TextView的图标，只对第一个不为空的图标设置长宽
	 * 
	 * @param tv
	 * @param iconWidth
	 * @param iconHeight
	 * @return tv
	 */
	public static TextView correctCompoundIcon(TextView tv, int iconWidth,
			int iconHeight) {
		Check.d(tv != null && iconWidth > 0 && iconHeight > 0);

		Drawable[] drawables = tv.getCompoundDrawables();
		Check.d(drawables != null && drawables.length == 4);

		if (drawables != null) {
			// Scans left, top, right, bottom and stops at the first icon. For example, with top
			// and right icons only top is resized, and the rewrite leaves top as the only icon.
			for (int i = 0; i < drawables.length; i++) {
				Drawable drawable = drawables[i];
				if (drawable != null) {
					drawable.setBounds(0, 0, iconWidth, iconHeight);
					setCompoundDrawable(tv, drawable, i);
					break;
				}
			}
		}
		return tv;
	}

	/**
	 * 判断参数child是否ancestorView的子视图（向上查找）
	 * 
	 * 注意：两者相等时返回false
	 * 
	 * @param ancestorView
	 *            父视图
	 * @param child
	 *            是否子视图
	 * @return child的视图树里到根包含ancestorView，且不是自己时返回true
	 */
	public static boolean isAncestor(View ancestorView, View child) {
		// Checked before the null test, so two equal arguments, including two nulls, return false
		// without reaching the null branch.
		if (ancestorView == child) {
			// 这种情况不算是父子关系
			return false;
		}

		if (child == null || ancestorView == null) {
			Check.d(false, "child or ancestorView cannot be null.");
			return false;
		}

		// Starts from the child's parent, so the child itself never counts as its own ancestor.
		ViewParent cParent = child.getParent();
		// Walks up through the parents to the root, including a parent that is no view, such as
		// ViewRootImpl at the top of a window.
		while (cParent != null) {
			if (cParent == ancestorView) {
				return true;
			}
			cParent = cParent.getParent();
		}
		return false;
	}
}
