package fenbevex.com.flame.util;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

public class UrlUtils {

    /**
     * Shows the content as HTML with its links clickable.
     */
    public static TextView handleHtmlText(TextView textView, String content) {
        textView.setText(Html.fromHtml(content));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return textView;
    }

    /**
     * Shows plain text with the web addresses in it turned into links.
     */
    public static TextView handleText(TextView textView, String content) {
        textView.setText(content);
        Linkify.addLinks(textView, Linkify.WEB_URLS);
        return textView;
    }
}
