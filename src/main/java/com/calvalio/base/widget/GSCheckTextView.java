/*
 * A text view with a check box drawable on its left and a line of agreement text whose title
 * ranges open web pages through the router. The check state lives in checked and checkDrawable.
 * onTouchEvent toggles them when a tap lands on the box, and OnCheckedListen hears type 1 on a
 * tick and types 2 to 4 for the three links. setAgreementSpans is first called from the
 * constructor with the styled attribute text or a built-in default, and SdkConfigManager decides
 * whether the third link appears. The nested MovementMethod stops taps beside the text from firing
 * links.
 */
package com.calvalio.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.base.router.launcher.Router;
import com.calvalio.base.AppConfig;
import com.calvalio.base.SdkConfigManager;
import com.calvalio.base.utils.DensityUtils;
import com.calvalio.base.utils.ResourceUtils;

public class GSCheckTextView extends TextView {
    public Context context;
    public boolean checked;
    /**
     * The current box image. Its bounds width is also the tap area used by onTouchEvent, so every
     * swap sets the same bounds again.
     */
    public Drawable checkDrawable;
    /**
     * Optional; each notification checks it for null first.
     */
    public OnCheckedListen mOnCheckedListen;

    public interface OnCheckedListen {
        /**
         * @param type 1 checkbox
         *             2 用户协议
         *             3 隐私政策
         *             4 游戏中心用户协议
         */
        void checked(int type);
    }

    public GSCheckTextView(Context context) {
        this(context, null);
    }

    public GSCheckTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors end here. checked starts false, matching the normal box image
     * that initAttributes sets.
     */
    public GSCheckTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        checked = false;
        initAttributes(context, attrs);
    }

    /**
     * Reads attribute index 1 of the GSCheckAgreeLayout styleable as the lead-in text. When the
     * styleable is not found or the attribute is empty, the built-in default text is used. The box
     * is 11dp square, with vertical bounds from -7dp to 4dp, so it is drawn shifted upward.
     */
    @SuppressLint("ResourceType")
    public final void initAttributes(Context context, AttributeSet attrs) {
        int[] styleableArray = ResourceUtils.getStyleableArray(context, "GSCheckAgreeLayout");
        String agreementText = "";
        if (styleableArray != null && styleableArray.length > 0) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, styleableArray);
            typedArray.getInt(0, 1);
            agreementText = typedArray.getString(1);
            typedArray.recycle();
        }
        checkDrawable = context.getResources().getDrawable(ResourceUtils.getDrawableId(context, "gsc_ic_checkbox_normal"));
        checkDrawable.setBounds(0, DensityUtils.dp2px(context, -7.0F), DensityUtils.dp2px(context, 11.0F), DensityUtils.dp2px(context, 4.0F));
        setCompoundDrawables(checkDrawable, null, null, null);
        if (TextUtils.isEmpty(agreementText)) {
            agreementText = "\u5DF2\u9605\u8BFB\u5E76\u540C\u610F";
        }
        // A transparent highlight stops a tapped link from showing the default selection color.
        setHighlightColor(getResources().getColor(android.R.color.transparent));
        setAgreementSpans(context, agreementText);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * On ACTION_UP anywhere from the left padding to the padding plus the box width, the state
     * toggles before the normal handling runs. The vertical position is not checked, and the event
     * reaches super in every case.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP && checkDrawable != null) {
            if (event.getX() <= this.getPaddingLeft() + checkDrawable.getBounds().width() && event.getX() >= this.getPaddingLeft()) {
                toggleCheck();
                return super.onTouchEvent(event);
            }
        }
        return super.onTouchEvent(event);
    }

    public void showAgreement(Context context, String agreementText) {
    }

    /**
     * Picks the image for the state being entered, and flips checked only at the end. The listener
     * hears type 1 only when going from unchecked to checked; unticking calls nothing.
     */
    public final void toggleCheck() {
        if (checked) {
            checkDrawable = context.getResources().getDrawable(ResourceUtils.getDrawableId(context, "gsc_ic_checkbox_normal"));
        } else {
            if (null != mOnCheckedListen) {
                mOnCheckedListen.checked(1);
            }
            checkDrawable = context.getResources().getDrawable(ResourceUtils.getDrawableId(context, "gsc_ic_checkbox_selected"));
        }
        checkDrawable.setBounds(0, DensityUtils.dp2px(context, -7.0F), DensityUtils.dp2px(context, 11.0F), DensityUtils.dp2px(context, 4.0F));
        setCompoundDrawables(checkDrawable, null, null, null);
        checked = !checked;
    }

    /**
     * Sets the state directly without calling the listener.
     */
    public void setChecked(boolean isCheck) {
        if (isCheck) {
            checkDrawable = context.getResources().getDrawable(ResourceUtils.getDrawableId(context, "gsc_ic_checkbox_selected"));

        } else {
            checkDrawable = context.getResources().getDrawable(ResourceUtils.getDrawableId(context, "gsc_ic_checkbox_normal"));

        }
        checkDrawable.setBounds(0, DensityUtils.dp2px(context, -7.0F), DensityUtils.dp2px(context, 11.0F), DensityUtils.dp2px(context, 4.0F));
        setCompoundDrawables(checkDrawable, null, null, null);
        checked = isCheck;
    }

    public void setOnCheckedListen(OnCheckedListen onCheckedListen) {
        this.mOnCheckedListen = onCheckedListen;
    }

    /**
     * Builds one of two texts. jointText, with user and privacy links, is used when
     * isJointCooperation is true; otherwise fullText adds a game-center link. Each link pairs a
     * ClickableSpan with an UnderlineSpan. The ClickableSpan notifies the listener, then routes to
     * the web page with a URL from AppConfig. The UnderlineSpan only sets the link color.
     */
    public final void setAgreementSpans(final Context context, String checkText) {
        SpannableStringBuilder builder;
        // Overriding updateDrawState without super removes the default link color and underline,
        // so the color comes from the matching UnderlineSpan.
        ClickableSpan userSpan = new ClickableSpan(){
            @Override
            public void onClick(View widget) {
                if (null != mOnCheckedListen) {
                    mOnCheckedListen.checked(2);
                }
                Router.getInstance().build("/gsc_common_web_library/CommonWebActivity")
                        .withString("url", AppConfig.getInstance().getLicenceUrl())
                        .navigation();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan privacySpan = new ClickableSpan(){
            @Override
            public void onClick(View widget) {
                if (null != mOnCheckedListen) {
                    mOnCheckedListen.checked(3);
                }
                Router.getInstance().build("/gsc_common_web_library/CommonWebActivity")
                        .withString("url", AppConfig.getInstance().getPrivacyUrl())
                        .navigation();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan gameSpan = new ClickableSpan(){
            @Override
            public void onClick(View widget) {
                if (null != mOnCheckedListen) {
                    mOnCheckedListen.checked(4);
                }
                Router.getInstance().build("/gsc_common_web_library/CommonWebActivity")
                        .withString("url", AppConfig.getInstance().getServiceUrl())
                        .navigation();

            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        String jointText = checkText + "示例公司视频网用户使用协议和示例公司隐私政策";
        String fullText = checkText + "示例公司视频网用户使用协议、示例公司隐私政策和游戏中心用户协议";

        // 用户使用协议、隐私政策标题的字数
        int userLocal = 13;
        int pLocal = 8;

        // Offsets assume the titles have exactly these lengths in the fixed text. With a
        // 7-character checkText, the user link spans 7 to 20 and the privacy link 21 to 29 in
        // fullText, or 21 to the end in jointText. The game link spans 30 to the end. The +1 steps
        // skip the single separator between titles, so changing the fixed strings needs these
        // numbers changed too.
        int startSpan = checkText.length();
        int userAgreementSpan = startSpan + userLocal;
        int privacyStart = userAgreementSpan + 1;
        int jointTextEnd = jointText.length();
        int tripPEnd = privacyStart + pLocal;
        int gameUserSpan = tripPEnd + 1;
        int fullTextEnd = fullText.length();

        // Each of these spans overrides updateDrawState without calling super, so it only sets the
        // text color and draws no underline, despite its type. The color resource is looked up on
        // every draw.
        UnderlineSpan userColorSpan = new UnderlineSpan(){
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(ResourceUtils.getColorId(context,"gsc_color_FF20AAE2")));
            }
        };
        UnderlineSpan pColorSpan = new UnderlineSpan(){
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(ResourceUtils.getColorId(context,"gsc_color_FF20AAE2")));
            }
        };
        UnderlineSpan gameColorSpan = new UnderlineSpan(){
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(ResourceUtils.getColorId(context,"gsc_color_FF20AAE2")));
            }
        };

        // In the joint case, the privacy range runs to the end of jointText, and tripPEnd and the
        // game spans are not applied.
        if (SdkConfigManager.getInstance().isJointCooperation()) {
            builder = new SpannableStringBuilder(jointText);
            builder.setSpan(userSpan, startSpan, userAgreementSpan, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(privacySpan, privacyStart, jointTextEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(userColorSpan, startSpan, userAgreementSpan, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(pColorSpan, privacyStart, jointTextEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            builder = new SpannableStringBuilder(fullText);
            builder.setSpan(userSpan, startSpan, userAgreementSpan, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(privacySpan, privacyStart, tripPEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(gameSpan, gameUserSpan, fullTextEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            builder.setSpan(userColorSpan, startSpan, userAgreementSpan, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(pColorSpan, privacyStart, tripPEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(gameColorSpan, gameUserSpan, fullTextEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // LinkMovementMethod is what delivers taps to the ClickableSpans; this subclass adds the
        // filtering below.
        setMovementMethod(new MovementMethod());
        setText(builder);
    }

    /**
     * Checks ACTION_UP before LinkMovementMethod acts on it; every other action passes straight
     * through.
     */
    public class MovementMethod extends LinkMovementMethod {
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Moves the touch from view coordinates into layout coordinates, accounting for
                // padding and scrolling.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                // getLineForVertical clamps to the first or last line, so a tap above or below the
                // text is judged against that line's left and right edges.
                int line = layout.getLineForVertical(y);

                float lineLeft = layout.getLineLeft(line);
                float lineRight = layout.getLineRight(line);
                // 点击在文字行之外时不触发链接
                if ((x > lineRight) || (x >= 0 && x < lineLeft)) {
                    // Returning true consumes the tap and fires no link. A negative x, such as a
                    // tap on the check box left of the text, skips this test and goes on to
                    // LinkMovementMethod.
                    return true;
                }

            }
            return super.onTouchEvent(widget, buffer, event);

        }

    }

}
