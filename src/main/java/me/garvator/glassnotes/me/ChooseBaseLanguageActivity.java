/*
 * Lets the user pick a base language from a list and sends the choice to a server. onCreate builds
 * the language names from stored preferences or a built-in list, and LanguageAdapter shows them
 * under one instruction row. Tapping a row (update) or the menu's next item leads to upload, which
 * opens a progress dialog that BaseLanguageResponesHandler dismisses when the response arrives.
 * The launch type read from the intent extra "type" decides the up button, the menu, back
 * handling, which row is checked and where the screen goes after a successful upload.
 */
package me.garvator.glassnotes.me;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cstlex.sectionedlistadapter.SectionedAdapter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.Arrays;
import java.util.Locale;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.auth.SelectLevelActivity;
import me.garvator.glassnotes.general.BaseActivity;
import me.garvator.glassnotes.util.Constants;
import me.garvator.glassnotes.util.Macros;
import me.garvator.glassnotes.util.UserPref;
import me.garvator.glassnotes.util.Utils;
import me.garvator.glassnotes.util.network.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseBaseLanguageActivity extends BaseActivity {

    private static final String TAG = "Choose Base Language";

    /**
     * Launch type read from the "type" extra in onCreate; the up arrow, menu, back key, checkmarks
     * and response handler all branch on it.
     */
    private Constants.BaseLanguageChooseType mType;
    /**
     * Assigned by upload and dismissed by the response handler, so a response is only expected
     * after upload has set it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Names shown in the language section; row n of that section is languages[n], and update
     * indexes the array the same way.
     */
    private String[] languages;
    private LanguageAdapter mAdapter;
    /**
     * Stored base language, used to checkmark a row outside first login; onCreate clears it to an
     * empty string in first login.
     */
    private String baseLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_base_language);
        setTitle("");
        getSupportActionBar().setElevation(0);
        mType = (Constants.BaseLanguageChooseType) getIntent().getSerializableExtra("type");
        // First login gets no up arrow, matching onBackPressed, which ignores the back key in that
        // mode.
        if (mType != Constants.BaseLanguageChooseType.FIRST_LOGIN) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        UserPref userPref = new UserPref(this);
        JSONArray jsonArray = userPref.getLanguages();
        // With no stored list the built-in names are used; if even those fail to parse, the array
        // is empty and the list shows only the instruction row.
        if (jsonArray == null) {
            try {
                jsonArray = new JSONArray("[\"Chinese\",\"Danish\",\"Dutch\",\"English\",\"Filipino\",\"French\",\"German\",\"Greek\",\"Hindi\",\"Italian\",\"Japanese\",\"Korean\",\"Polish\",\"Portuguese\",\"Russian\",\"Spanish\",\"Swedish\",\"Thai\",\"Turkish\",\"Vietnamese\"]");
            } catch (JSONException e) {
                e.printStackTrace();
                jsonArray = new JSONArray();
            }
        }
        // Copies the JSON names into a plain array so the adapter and update can index them by
        // row.
        languages = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                languages[i] = jsonArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        final ListView listView = findViewById(R.id.acbl_main_list);
        baseLanguage = userPref.getBaseLanguage();
        if (mType == Constants.BaseLanguageChooseType.FIRST_LOGIN) {
            baseLanguage = "";
            // The posted runnable runs after onCreate returns, so the adapter set below is already
            // attached when setSelection runs.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    // indexOf gives -1 when the device language is not in the list, and the range
                    // check then skips the scroll.
                    int selectLanguageIdx = Arrays.asList(languages).indexOf(getDeviceLanguage());
                    if (selectLanguageIdx >= 0 && selectLanguageIdx < languages.length) {
                        // Row 0 of the list is the instruction, so the languages start at 1.
                        listView.setSelection(selectLanguageIdx + 1);
                    }
                }
            });
        }
        mAdapter = new LanguageAdapter();
        listView.setAdapter(mAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only first login inflates the menu, so the next item exists in no other mode.
        if (mType == Constants.BaseLanguageChooseType.FIRST_LOGIN) {
            getMenuInflater().inflate(R.menu.menu_choose_theme, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.mct_next) {
            // Next uploads the language derived from the device locale, not a tapped row; an
            // English result first asks whether the user is a native speaker.
            String deviceLang = getDeviceLanguage();
            if (deviceLang.equals("English")) {
                final Spannable style = new SpannableString
                        ("Are you an English Native Speaker?\n\nIf not, tap \"No\" and select your native language you use in your daily life.");
                // The question is 34 characters and its newline sits at index 34, so the exclusive
                // end 35 makes indices 0 to 34 bold and the rest normal.
                style.setSpan(new StyleSpan(Typeface.BOLD), 0, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new StyleSpan(Typeface.NORMAL), 35, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                final android.view.View dialogLayout = Utils.createInfoDialog(ChooseBaseLanguageActivity.this, style);
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        ChooseBaseLanguageActivity.this
                );
                builder.setView(dialogLayout);
                final AlertDialog dialog = builder.create();
                dialog.show();
                // The dialog's OK button is relabelled No and only dismisses, leaving the user on
                // the list to pick another language.
                Button button = dialogLayout.findViewById(R.id.dai_ok_button);
                button.setText("No");
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialogLayout.findViewById(R.id.dai_vertical_border).setVisibility(View.VISIBLE);
                // The cancel button and its divider are made visible, and it becomes Yes, which
                // dismisses and uploads English.
                Button cancelButton = dialogLayout.findViewById(R.id.dai_cancel_button);
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText("Yes");
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        upload("English");
                    }
                });
            } else {
                upload(deviceLang);
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // In first login back presses are swallowed, so back cannot leave the screen before a
        // language is uploaded.
        if (mType != Constants.BaseLanguageChooseType.FIRST_LOGIN) {
            super.onBackPressed();
        }
    }

    /**
     * Receives a tapped view whose tag is the row index set on the language text view in getView;
     * for example the third language row carries tag 2 and maps to languages[2]. English asks the
     * same native-speaker question as the next item, and any other name uploads at once.
     */
    public void update(android.view.View view) {

        int index = Integer.parseInt(view.getTag().toString());
        final String language = languages[index];
        if (language.equals("English")) {
            final Spannable style = new SpannableString
                    ("Are you an English Native Speaker?\n\nIf not, tap \"No\" and select your native language you use in your daily life.");
            style.setSpan(new StyleSpan(Typeface.BOLD), 0, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new StyleSpan(Typeface.NORMAL), 35, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            final android.view.View dialogLayout = Utils.createInfoDialog(ChooseBaseLanguageActivity.this, style);
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    ChooseBaseLanguageActivity.this
            );
            builder.setView(dialogLayout);
            final AlertDialog dialog = builder.create();
            dialog.show();
            Button button = dialogLayout.findViewById(R.id.dai_ok_button);
            button.setText("No");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialogLayout.findViewById(R.id.dai_vertical_border).setVisibility(View.VISIBLE);
            Button cancelButton = dialogLayout.findViewById(R.id.dai_cancel_button);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText("Yes");
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    upload("English");
                }
            });
        } else {
            upload(language);
        }
    }

    /**
     * Each call makes a fresh client and replaces mProgressDialog; the handler is given the
     * language so it can store it once the server accepts.
     */
    public void upload(String language) {
        // Show Progress Dialog
        mProgressDialog = ProgressDialog.show(ChooseBaseLanguageActivity.this, "", "Uploading");

        // Send information to server
        AsyncHttpClient client = new AsyncHttpClient();
        // Base parameters come from Macros.createParams, and the chosen name is added to them as
        // new_language.
        RequestParams params = Macros.createParams(ChooseBaseLanguageActivity.this);
        params.put("new_language", language);
        client.get("https://www.notes-service.example/update_base_language", params,
                new BaseLanguageResponesHandler(language));
    }

    /**
     * Maps the locale's language code to a list name by prefix, for example pt gives Portuguese;
     * both fil and tl give Filipino, and any code not listed, en included, falls back to English.
     */
    private String getDeviceLanguage() {
        String lang = Locale.getDefault().getLanguage();
        if (lang.startsWith("zh")) {
            return "Chinese";
        } else if (lang.startsWith("da")) {
            return "Danish";
        } else if (lang.startsWith("nl")) {
            return "Dutch";
        } else if (lang.startsWith("fil") || lang.startsWith("tl")) {
            return "Filipino";
        } else if (lang.startsWith("fr")) {
            return "French";
        } else if (lang.startsWith("de")) {
            return "German";
        } else if (lang.startsWith("el")) {
            return "Greek";
        } else if (lang.startsWith("hi")) {
            return "Hindi";
        } else if (lang.startsWith("it")) {
            return "Italian";
        } else if (lang.startsWith("ja")) {
            return "Japanese";
        } else if (lang.startsWith("ko")) {
            return "Korean";
        } else if (lang.startsWith("pl")) {
            return "Polish";
        } else if (lang.startsWith("pt")) {
            return "Portuguese";
        } else if (lang.startsWith("ru")) {
            return "Russian";
        } else if (lang.startsWith("es")) {
            return "Spanish";
        } else if (lang.startsWith("sv")) {
            return "Swedish";
        } else if (lang.startsWith("th")) {
            return "Thai";
        } else if (lang.startsWith("tr")) {
            return "Turkish";
        } else if (lang.startsWith("vi")) {
            return "Vietnamese";
        } else {
            return "English";
        }
    }

    /**
     * Two sections: section 0 is a single instruction row and section 1 holds one row per
     * language, so list position p above 0 shows languages[p - 1].
     */
    class LanguageAdapter extends SectionedAdapter {

        public LanguageAdapter() {
            super(ChooseBaseLanguageActivity.this);
            registerLayoutIdentifier("Instruction", R.layout.
                    container_language_instruction);
            registerLayoutIdentifier("Language", R.layout.container_language);
        }

        @Override
        public int getNumRows(int section) {
            if (section == 0) {
                return 1;
            } else {
                return languages.length;
            }
        }

        @Override
        public String getItem(int section, int row) {
            if (section == 0) {
                return null;
            } else {
                return languages[row];
            }
        }

        @Override
        public android.view.View getView(int section, int row, android.view.View view) {

            // The instruction row is returned as given, with nothing bound to it.
            if (section == 0) {
                return view;
            } else {
                LanguageHolder holder;
                // A view's tag holds its holder, so a recycled view skips the view lookups and the
                // red tint applied in the holder's constructor.
                if (view.getTag() == null) {
                    holder = new LanguageHolder(view);
                    view.setTag(holder);
                } else {
                    holder = (LanguageHolder) view.getTag();
                }

                String language = getItem(section, row);
                holder.languageTv.setText(language);
                // In first login the checkmark follows the device language, since baseLanguage was
                // cleared there; otherwise it follows the stored base language.
                if (mType == Constants.BaseLanguageChooseType.FIRST_LOGIN) {
                    if (language.equals(getDeviceLanguage())) {
                        holder.checkmarkV.setVisibility(View.VISIBLE);
                    } else {
                        holder.checkmarkV.setVisibility(View.GONE);
                    }
                } else {
                    if (language.equals(baseLanguage)) {
                        holder.checkmarkV.setVisibility(View.VISIBLE);
                    } else {
                        holder.checkmarkV.setVisibility(View.GONE);
                    }
                }

                // The row index goes on the text view, because the row view's own tag already
                // holds the holder; update parses this value back to an index.
                holder.languageTv.setTag(row);
            }

            return view;
        }

        @Override
        public int getNumSections() {
            return 2;
        }

        @Override
        public String identifierForIndex(int section, int row) {
            if (section == 0) {
                return "Instruction";
            } else {
                return "Language";
            }
        }
    }

    /**
     * ButterKnife.bind fills these fields through the generated
     * ChooseBaseLanguageActivity$LanguageHolder_ViewBinding, which looks them up in the row view.
     */
    class LanguageHolder {

        @BindView(R.id.cl_language_textview)
        TextView languageTv;

        @BindView(R.id.cl_checkmark_view)
        ImageView checkmarkV;

        public LanguageHolder(android.view.View view) {
            ButterKnife.bind(this, view);
            // The checkmark is tinted red once per holder, when its row view is first bound.
            checkmarkV.setColorFilter(Color.RED);
        }
    }

    /**
     * Handles the update response on the activity; the failure and success callbacks here all
     * dismiss the progress dialog that upload opened.
     */
    class BaseLanguageResponesHandler extends JsonHttpResponseHandler {

        private String language;

        public BaseLanguageResponesHandler(String language) {
            this.language = language;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject
                jsonObject) {
            // A failure leaves the preferences and the screen unchanged, so the user can pick
            // again; a JSON error body is only logged.
            throwable.printStackTrace();
            mProgressDialog.dismiss();
            if (jsonObject != null) {
                Log.e(TAG, jsonObject.toString());
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // A body that is not JSON fails the same way.
            onFailure(statusCode, headers, throwable, (JSONObject) null);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
            // resultCode[1] "00" means success and "98" forces a logout. Any other code only closes
            // the dialog.
            String[] resultCode = JsonUtils.getResultCode(jsonObject);
            // Dismissed before the result code is checked, so the dialog closes whatever the
            // outcome.
            mProgressDialog.dismiss();
            if (resultCode[1].equals("00")) {
                UserPref userPref = new UserPref(ChooseBaseLanguageActivity.this);
                // The choice is stored for every launch type before the type decides where to go
                // next.
                userPref.setBaseLanguage(language);
                if (mType ==
                        Constants.BaseLanguageChooseType.GENERAL) {
                    userPref.setBaseLanguage(language);
                    finish();
                } else if (mType == Constants.BaseLanguageChooseType.FIRST_LOGIN) {
                    Intent intent = new Intent(ChooseBaseLanguageActivity.this, SelectLevelActivity.class);
                    startActivity(intent);
                } else if (mType == Constants.BaseLanguageChooseType.LINGO_TOPIC_LANGUAGE) {
                    // The topic-language caller learns of success through RESULT_OK before this
                    // screen closes.
                    setResult(RESULT_OK);
                    finish();
                }
            } else if (resultCode[1].equals("98")) {
                Utils.forceLogout(ChooseBaseLanguageActivity.this);
            }
        }
    }
}
