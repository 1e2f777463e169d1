/*
 * Shows the app's how-to page in a web view, choosing the page by the base language saved in the
 * user's preferences.
 */
package me.garvator.glassnotes.glass.ui;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.general.BaseActivity;
import me.garvator.glassnotes.util.UserPref;

public class GlassInfoActivity extends BaseActivity {

    @BindView(R.id.agi_webview)
    WebView webView;



    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_glass_info);

        // An empty title leaves the action bar without text above the page.
        setTitle("");

        ButterKnife.bind(this);

        // Korean, Chinese, Japanese and Portuguese each get their own page, matched by exact
        // string; any other value keeps the default page set first.
        String language = new UserPref(this).getBaseLanguage();
        String url = "https://www.notes-vendor.example/glass_about/glass_how_to_android.html";
        if (language.equals("Korean")) {
            url = "https://www.notes-vendor.example/glass_about/glass_how_to_korean_android.html";
        } else if (language.equals("Chinese")) {
            url = "https://www.notes-vendor.example/glass_about/glass_how_to_chinese_android.html";
        } else if (language.equals("Japanese")) {
            url = "https://www.notes-vendor.example/glass_about/glass_how_to_japanese_android.html";
        } else if (language.equals("Portuguese")) {
            url = "https://www.notes-vendor.example/glass_about/glass_how_to_portuguese_android.html";
        }

        webView.loadUrl(url);
    }








}
