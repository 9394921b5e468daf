/*
 * Rebuilds a TextView's text as a SpannableString carrying LinkSpan marks, then sets a touch
 * listener that takes over the view's own link handling. Existing URLSpans whose URL begins with
 * http (any case) become LinkSpans, and all other URLSpans are dropped. Plain-text URLs found by
 * the regex are then marked unless a link already covers them. On finger-up, linkAt maps the touch
 * to a character offset through the text layout. Link taps and other taps both report to the one
 * listener passed in, which may be null.
 */
package com.ralbeza.mxplayervideotube.util;

import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes the http and https links in a TextView's text clickable. A tap on a link calls
 * onLinkClicked with its URL; a tap anywhere else in the view calls onClicked.
 */
public class LinkUtils {

    /**
     * The match runs to the first whitespace, angle bracket or double quote, so punctuation
     * written after a URL is caught too and then trimmed with TRAILING.
     */
    private static final Pattern URL = Pattern.compile("https?://[^\\s<>\"]+", Pattern.CASE_INSENSITIVE);
    private static final String TRAILING = ".,;:!?)'";

    public interface OnClickListener {
        void onLinkClicked(String link);

        void onClicked();
    }

    public static void autoLink(final TextView textView, final OnClickListener listener) {
        SpannableString text = new SpannableString(textView.getText());

        // Links the text already carries (e.g. <a href> from Html.fromHtml).
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            if (span.getURL().toLowerCase().startsWith("http")) {
                text.setSpan(new LinkSpan(span.getURL(), listener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // URLs written out in plain text.
        Matcher matcher = URL.matcher(text);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            while (end > start && TRAILING.indexOf(text.charAt(end - 1)) >= 0) {
                end--;
            }
            // A match overlapping a link from the first pass is skipped, as when an anchor's text
            // shows its own URL.
            if (text.getSpans(start, end, LinkSpan.class).length == 0) {
                text.setSpan(new LinkSpan(text.subSequence(start, end).toString(), listener), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        textView.setText(text);
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ClickableSpan link = linkAt(textView, event);
                    if (link != null) {
                        link.onClick(textView);
                    } else if (listener != null) {
                        listener.onClicked();
                    }
                }
                // Consuming every event keeps the TextView from doing its own touch handling; only
                // the finger-up is acted on.
                return true;
            }
        });
    }

    /**
     * The link under the touch point, or null when the touch is not on a link.
     */
    private static ClickableSpan linkAt(TextView textView, MotionEvent event) {
        Layout layout = textView.getLayout();
        // Before the first layout, or once the text has been replaced by unstyled text, nothing
        // counts as a link.
        if (layout == null || !(textView.getText() instanceof Spanned)) {
            return null;
        }
        int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
        int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
        int line = layout.getLineForVertical(y);
        // A tap beside the line's text, such as past the end of a short last line, is not a link
        // tap; otherwise getOffsetForHorizontal would snap to the nearest character.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        // If links overlap at the offset, the first span returned wins.
        LinkSpan[] links = ((Spanned) textView.getText()).getSpans(offset, offset, LinkSpan.class);
        return links.length > 0 ? links[0] : null;
    }

    private static class LinkSpan extends ClickableSpan {
        private final String url;
        private final OnClickListener listener;

        LinkSpan(String url, OnClickListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            // With a null listener, link taps do nothing.
            if (listener != null) {
                listener.onLinkClicked(url);
            }
        }
    }
}
