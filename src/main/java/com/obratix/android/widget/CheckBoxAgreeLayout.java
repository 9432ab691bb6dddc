/*
 * Compound view of a checkbox and an agreement sentence whose document titles are clickable links.
 * The two-argument constructor reads the lead-in text and checkbox mode from XML, inflates the
 * layout into this view and builds the sentence; the one-argument constructor reaches it with null
 * attributes. Each link opens ObraTixAgreementActivity with a "type" extra naming the document. In
 * cooperation mode the sentence lists two documents, otherwise three.
 */
package com.obratix.android.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obratix.android.activity.ObraTixAgreementActivity;
import com.obratix.android.api.SdkConfig;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ResourceUtils;

public class CheckBoxAgreeLayout extends LinearLayout {

    public CheckBox checkBox;

    public TextView agreementText;

    public CheckBoxAgreeLayout(Context context) {
        // Delegates with null attributes so the same inflation and text setup run.
        this(context, null);
    }

    public final void initAttributes(final Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{ResourceIds.attr.agreeText});
        String text = typedArray.getString(ResourceUtils.getStyleableIndex(context, "com_obratix_android_widget_CheckBoxAgreeLayout_text"));
        typedArray.recycle();
        TypedArray typedArray2 = context.obtainStyledAttributes(attrs, new int[]{ResourceIds.attr.agreeCheckbox});
        // Defaults to 1, which shows the checkbox.
        int checkboxVisible = typedArray2.getInt(ResourceUtils.getStyleableIndex(context, "com_obratix_android_widget_CheckBoxAgreeLayout_checkbox"), 1);
        typedArray2.recycle();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(ResourceIds.layout.checkBoxAgree, this);
        checkBox = view.findViewById(ResourceIds.id.agreeCheckBox);
        agreementText = view.findViewById(ResourceUtils.getViewId(context, "obratix_tv_xy"));
        // Mode 0 hides the box and pre-checks it, so isChecked reports true without any user
        // action; any other value shows it unchecked.
        if (checkboxVisible == 0) {
            checkBox.setVisibility(GONE);
            checkBox.setChecked(true);
        } else {
            checkBox.setVisibility(VISIBLE);
            checkBox.setChecked(false);
        }
        // A missing or empty attribute falls back to the default lead-in.
        if (TextUtils.isEmpty(text)) {
            text = ("已阅读并同意");
        }
        setupAgreementText(context, text);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public void showAgreement(Context context, String type) {
        Intent intent = new Intent(context, ObraTixAgreementActivity.class);
        // The extra carries one of type_bili_service, type_privacy or type_service, matching the
        // link tapped.
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public CheckBoxAgreeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttributes(context, attributeSet);
    }

    public final void setupAgreementText(final Context context, String agree) {
        ClickableSpan clickablePortable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showAgreement(context, "type_bili_service");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Links keep their color span but drop the default underline.
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickablePrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showAgreement(context, "type_privacy");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableService = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showAgreement(context, "type_service");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        final String BILI_SERVE = agree + "示例平台视频网用户使用协议和示例平台隐私政策";
        final String SERVE_PRIVACY = agree + "示例平台视频网用户使用协议、示例平台隐私政策和游戏中心用户协议";
        // Offsets assume each separator is one character. With the default six-character lead-in:
        // service title 6 to 19, privacy title 20 to 28, game-center title 29 to 37.
        int index = agree.length();
        int endSerInddex = index + "示例平台视频网用户使用协议".length();
        int startPriDex = endSerInddex + 1;
        int endPriDex = startPriDex + "示例平台隐私政策".length();
        int startCenterIndex = endPriDex + 1;
        int endCenterIndex = startCenterIndex + "游戏中心用户协议".length();

        // Three separate color spans are needed because setting the same span object again moves
        // it instead of adding a second range.
        ForegroundColorSpan colorServe = new ForegroundColorSpan(getResources().getColor(ResourceUtils.getColorId(context, "obratix_text_title_color")));
        ForegroundColorSpan colorPrivacy = new ForegroundColorSpan(getResources().getColor(ResourceUtils.getColorId(context, "obratix_text_title_color")));
        ForegroundColorSpan colorCenter = new ForegroundColorSpan(getResources().getColor(ResourceUtils.getColorId(context, "obratix_text_title_color")));

        // 分情况显示
        SpannableStringBuilder strServePriCenter;
        // The two-document sentence ends at endPriDex, so the third range would fall outside it.
        if (SdkConfig.getInstance().isCooperationModeActive()) { // 合作游戏，不含游戏中心内容
            strServePriCenter = new SpannableStringBuilder(BILI_SERVE);
            strServePriCenter.setSpan(clickablePortable, index, endSerInddex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            strServePriCenter.setSpan(clickablePrivacy, startPriDex, endPriDex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            strServePriCenter.setSpan(colorServe, index, endSerInddex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            strServePriCenter.setSpan(colorPrivacy, startPriDex, endPriDex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else { // 非合作游戏的，含游戏中心内容
            strServePriCenter = new SpannableStringBuilder(SERVE_PRIVACY);
            strServePriCenter.setSpan(clickablePortable, index, endSerInddex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            strServePriCenter.setSpan(clickablePrivacy, startPriDex, endPriDex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            strServePriCenter.setSpan(clickableService, startCenterIndex, endCenterIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            strServePriCenter.setSpan(colorServe, index, endSerInddex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            strServePriCenter.setSpan(colorPrivacy, startPriDex, endPriDex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            strServePriCenter.setSpan(colorCenter, startCenterIndex, endCenterIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // LinkMovementMethod routes taps to the ClickableSpans; without it their onClick is not
        // called.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(strServePriCenter);
    }

}
