/*
 * Shows a fixed consent notice in which four bracketed document titles are clickable. The first
 * and third open the privacy URL, the second the licence URL and the fourth the service URL, each
 * from AppConfig and in a browser. Every constructor ends in initialize, which clears the tap
 * highlight and builds the spanned text. Each title gets a ClickableSpan for the tap and an
 * UnderlineSpan subclass for its colour. LinkTouchHandler drops taps that land beside the text of
 * a line before LinkMovementMethod sees them.
 */
package com.calvalio.wiki_game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calvalio.base.AppConfig;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.ResourceUtils;

public class GSWikiGameTextView extends TextView {

    public GSWikiGameTextView(Context context) {
        this(context, null);
    }

    public GSWikiGameTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GSWikiGameTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    /**
     * The attrs argument is not read; all text and styling come from setMTextView.
     */
    @SuppressLint("ResourceType")
    public final void initialize(Context context, AttributeSet attrs) {
        // A transparent highlight keeps a tapped range from getting the default link background.
        setHighlightColor(getResources().getColor(android.R.color.transparent));
        setMTextView(context);
    }

    private void setMTextView(final Context context) {
        // These overrides do not call super, so the spans neither underline nor take the link
        // colour; the colour comes from the matching UnderlineSpan below.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CommonTools.openBrowser(context, AppConfig.getInstance().getPrivacyUrl());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CommonTools.openBrowser(context, AppConfig.getInstance().getLicenceUrl());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CommonTools.openBrowser(context, AppConfig.getInstance().getPrivacyUrl());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan4 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CommonTools.openBrowser(context, AppConfig.getInstance().getServiceUrl());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // Overriding updateDrawState without super drops the underline UnderlineSpan would draw,
        // leaving only the colour from the gsc_color_FF20AAE2 resource.
        UnderlineSpan un1 = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(ResourceUtils.getColorId(context, "gsc_color_FF20AAE2")));
            }
        };

        UnderlineSpan un2 = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(ResourceUtils.getColorId(context, "gsc_color_FF20AAE2")));
            }
        };
        UnderlineSpan un3 = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(ResourceUtils.getColorId(context, "gsc_color_FF20AAE2")));
            }
        };
        UnderlineSpan un4 = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(ResourceUtils.getColorId(context, "gsc_color_FF20AAE2")));
            }
        };
        String line1 = "我们将依据《星河互动隐私政策》来帮助您了解我们在收集、使用、存储和共享您个人信息的情况以及您享有的相关权利。在您使用本游戏时，我们将收集您的设备信息等信息。您可以通过阅读完整的《星河互动视频网用户使用协议》、《星河互动隐私政策》和《星河互动游戏中心用户协议》来了解详细信息。";

        // The span offsets below are hard-coded character indices into line1, with the end
        // excluded. Each pair should cover one 《》 title including its brackets; for example, 5 to
        // 15 spans the ten characters of the first title. Any change to the text needs these
        // indices recomputed.
        SpannableStringBuilder builder = new SpannableStringBuilder(line1);
        //设置点击阅读字体样式
        builder.setSpan(clickableSpan1, 5, 15, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(clickableSpan2, 88, 103, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(clickableSpan3, 104, 114, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(clickableSpan4, 115, 129, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(un1, 5, 15, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(un2, 88, 103, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(un3, 104, 114, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(un4, 115, 129, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Without a link movement method the ClickableSpans would not receive taps.
        setMovementMethod(new LinkTouchHandler());
        setText(builder);
    }


    /**
     * LinkMovementMethod maps a tap to the nearest character offset on its line, so a tap in empty
     * space past the end of a short line would still trigger a span ending there; this subclass
     * consumes such taps instead.
     */
    public class LinkTouchHandler extends LinkMovementMethod {
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            // Only the finger-up event is filtered. Its x and y are moved into layout coordinates
            // by subtracting the left and top padding and adding the scroll.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();
                Layout layout = widget.getLayout();

                int line = layout.getLineForVertical(y);
                float left = layout.getLineLeft(line);
                float right = layout.getLineRight(line);
                // Touches outside the text of the line are consumed without triggering a span
                boolean clickable = x > right || x >= 0 && x < left;
                if (clickable) {
                    return true;
                }
            }
            // Down, move and cancel events, and up events over the text, get the normal link
            // handling.
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
