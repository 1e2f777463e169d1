/*
 * Shows the about page in a WebView, choosing its language from the user's saved base language.
 * The English page is the default, and it is replaced only when the preference exactly equals one
 * of four other language names.
 */
package me.garvator.glassnotes.general;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.util.UserPref;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.ai_webview) WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle("");

        ButterKnife.bind(this);

        // The comparison below calls equals on this value, so getBaseLanguage is expected to
        // return a non-null string.
        UserPref userPref = new UserPref(this);
        String baseLanguage = userPref.getBaseLanguage();

        String url = "https://www.notes-platform.example/about_new/new_about_english_android.html";

        if(baseLanguage.equals("Korean")) {
            url = "https://www.notes-platform.example/about_new/new_about_korean_android.html";
        }else if(baseLanguage.equals("Chinese")) {
            url = "https://www.notes-platform.example/about_new/new_about_chinese_android.html";
        }else if(baseLanguage.equals("Japanese")) {
            url = "https://www.notes-platform.example/about_new/new_about_japanese_android.html";
        }else if(baseLanguage.equals("Portuguese")) {
            url = "https://www.notes-platform.example/about_new/new_about_portuguese_android.html";
        }

        // Only one page is loaded, once, in onCreate.
        webView.loadUrl(url);
    }
}
