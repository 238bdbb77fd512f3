/*
 * Builds a wrap-content popup from popwin_share_new that holds a set of extra function keys, each
 * exposed as a public field. The caller supplies one click listener, which is attached to the
 * containing layout and to every key, so that listener must tell clicks apart by view ID. With a
 * null listener, the popup still builds and displays, but nothing in it responds to taps.
 */
package net.telvinia.play.calculator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class SharePopupWindow extends PopupWindow {

	/**
	 * The container of the keys. When a listener is given it receives that listener too, so taps
	 * on the background between keys reach the same handler.
	 */
	private LinearLayout shareLayout;

	private View contentView;

	public ImageView xiaButton;
	public ImageView duButton;
	public ImageView huduButton;
	public ImageView tiduButton;
	public ImageView fEButton;
	public ImageView expButton;

	public ImageView sinhButton;
	public ImageView coshButton;
	public ImageView tanhButton;
	public ImageView sinhInvButton;
	public ImageView coshInvButton;
	public ImageView tanhInvButton;
	public ImageView x10Button;
	public ImageView degButton;
	public ImageView modButton;
	public ImageView exButton;

	@SuppressWarnings("deprecation")
	public SharePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the root's layout_ attributes are dropped. The popup's
		// size comes from the setWidth and setHeight calls further down.
		contentView = inflater.inflate(R.layout.popwin_share_new, null);

		// 初始化控件
		shareLayout = (LinearLayout) contentView.findViewById(R.id.layout_share);

		// These lookups run even without a listener, so every public field is filled whenever the
		// IDs exist in the layout.
		xiaButton = (ImageView) contentView.findViewById(R.id.xia);
		duButton = (ImageView) contentView.findViewById(R.id.du);
		huduButton = (ImageView) contentView.findViewById(R.id.hudu);
		tiduButton = (ImageView) contentView.findViewById(R.id.tidu);
		fEButton = (ImageView) contentView.findViewById(R.id.F_E);
		expButton = (ImageView) contentView.findViewById(R.id.Exp);

		sinhButton = (ImageView) contentView.findViewById(R.id.sinh);
		coshButton = (ImageView) contentView.findViewById(R.id.cosh);
		tanhButton = (ImageView) contentView.findViewById(R.id.tanh);
		sinhInvButton = (ImageView) contentView.findViewById(R.id.sinh_1);
		coshInvButton = (ImageView) contentView.findViewById(R.id.cosh_1);
		tanhInvButton = (ImageView) contentView.findViewById(R.id.tanh_1);
		x10Button = (ImageView) contentView.findViewById(R.id.x10);
		degButton = (ImageView) contentView.findViewById(R.id.deg);
		modButton = (ImageView) contentView.findViewById(R.id.Mod);
		exButton = (ImageView) contentView.findViewById(R.id.ex);

		// The listener is attached only when it is non-null. When it is given, every lookup above
		// must have found its view, or setOnClickListener throws on the null result.
		if (itemsOnClick != null) {
			// 设置按钮监听
			shareLayout.setOnClickListener(itemsOnClick);

			xiaButton.setOnClickListener(itemsOnClick);
			duButton.setOnClickListener(itemsOnClick);
			huduButton.setOnClickListener(itemsOnClick);
			tiduButton.setOnClickListener(itemsOnClick);
			fEButton.setOnClickListener(itemsOnClick);
			expButton.setOnClickListener(itemsOnClick);

			sinhButton.setOnClickListener(itemsOnClick);
			coshButton.setOnClickListener(itemsOnClick);
			tanhButton.setOnClickListener(itemsOnClick);
			sinhInvButton.setOnClickListener(itemsOnClick);
			coshInvButton.setOnClickListener(itemsOnClick);
			tanhInvButton.setOnClickListener(itemsOnClick);
			x10Button.setOnClickListener(itemsOnClick);
			degButton.setOnClickListener(itemsOnClick);
			modButton.setOnClickListener(itemsOnClick);
			exButton.setOnClickListener(itemsOnClick);
		}

		// 设置弹出窗体的View
		this.setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimTools);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}
}
