/*
 * Shows one of four fixed site pages in a WebView, chosen by the int extra "type", and keeps the
 * screen on while the page is shown. The activity title is set to match the chosen page.
 */
package me.garvator.glassnotes.general;

import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;

import me.garvator.glassnotes.R;

public class HtmlShowerActivity extends BaseActivity {
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_shower);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A missing extra gives 0; any value outside 0 to 3 also keeps the terms page set just
        // below.
        int type    =   getIntent().getIntExtra("type", 0);
        String loadingURL   =   "terms";
        String title    =   "Terms Of Use";
        if (type == 0) {
            loadingURL  =   "terms";
            title    =   "Terms Of Use";
        }
        else if (type == 1) {
            loadingURL  =   "know";
            title    =   "Grades and Facts";
        }
        else if (type == 2) {
            loadingURL  =   "privacy";
            title    =   "Privacy Policy";
        }
        else if (type == 3) {
            // The only page in a subfolder, and it is shown with an empty title.
            loadingURL  =   "teacher/teachers_guide_android";
            title   =   "";
        }

        setTitle(title);

        mWebView    =   findViewById(R.id.atou_webview);
        // The chosen path is placed between the site root and ".html"; for example, type 2 loads
        // privacy.html at the root.
        loadingURL  =   "https://www.notes-platform.example/" + loadingURL + ".html";
        mWebView.loadUrl(loadingURL);
    }
}
