/*
 * Base for bottom option sheets. onCreate inflates a panel, a dim backdrop, a cancel view and
 * optionsLayout, and subclasses append options and dividers after calling super.onCreate. Every
 * tap on an option, the cancel view or the backdrop goes to onClick, which passes the view id to
 * selectOption. That method animates the panel and fades the backdrop, and only when the fade ends
 * does it call onOptionClick with the id, hide the backdrop and cancel the dialog. So
 * onOptionClick also receives the cancel and backdrop ids.
 */
package calldialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall.MediumText;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

import app.dialer.util.DialerUtils;

abstract public class OptionDialog extends Dialog  implements View.OnClickListener {
	/**
	 * Package-visible so subclasses can append views. It is null until onCreate, so addOption and
	 * addDivider work only from then on.
	 */
	LinearLayout optionsLayout;
	private LinearLayout ll;
	private View dim;
	public OptionDialog(Context context) {
		super(context, R.style.Theme_Dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (getWindow() != null)
			getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	/**
	 * The view id doubles as the option id, which onClick hands back through selectOption to
	 * onOptionClick.
	 */
	private MediumText createOptionView(int id, String text, int color, int fontSize) {
		MediumText tv=new MediumText(getContext());
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setId(id);
		tv.setText(text);
		tv.setTextColor(color);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,fontSize);
		int padding=(int) getContext().getResources().getDimension(R.dimen._8sdp);
		tv.setPadding(0,padding,0,padding);
		tv.setOnClickListener(this);
		return tv;
	}

	private View createDivider() {
		View v=new View(getContext());
		v.setBackgroundColor(getContext().getResources().getColor(R.color.divider));
		return v;
	}
	abstract void onOptionClick(int option);
	public void addDivider() {
		View divider=createDivider();
		optionsLayout.addView(divider,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1));
	}

	public void addOption(int id, String text, int color) {
		MediumText optionView=createOptionView(id,text,color,16);
		optionsLayout.addView(optionView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The callback and cancel hang on the fade of dim, not on the panel animation, so the subclass
	 * hears the choice only after the backdrop has faded.
	 */
	public void selectOption(final int option) {
		DialerUtils.animateShow(ll,R.anim.hide,true);
		Animation anim= AnimationUtils.loadAnimation(getContext(),R.anim.out_fade);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				onOptionClick(option);
				dim.setVisibility(View.GONE);
				OptionDialog.this.cancel();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		dim.startAnimation(anim);
	}

	@Override
	public void onClick(View view) {
		selectOption(view.getId());
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.icalldia_iosall);
		optionsLayout=findViewById(R.id.ll_add);
		ll=findViewById(R.id.ll_dialog);
		findViewById(R.id.tv_cancel_dialog).setOnClickListener(this);
		dim=findViewById(R.id.v_dialog);
		dim.setOnClickListener(this);
		DialerUtils.animateShow(ll,R.anim.show,false);
		DialerUtils.animateShow(dim,R.anim.in_fade,false);
	}
}
