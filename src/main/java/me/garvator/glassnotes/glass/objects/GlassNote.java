/*
 * Models a note sentence and its translation, built from server JSON, passed between Android
 * components as a Parcelable, and translated on demand over HTTP. The editted flag links setNote
 * to translate: changing the note makes the next translate call ask the server, while an unedited
 * note that already has a translation answers at once. Color and count are local display state;
 * JSON never sets them, but they do travel through the parcel.
 */
package me.garvator.glassnotes.glass.objects;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import me.garvator.glassnotes.util.Macros;
import me.garvator.glassnotes.util.UserPref;
import me.garvator.glassnotes.util.api.OTGHttpClient;
import me.garvator.glassnotes.util.api.OTGJsonHttpResponseHandler;
import me.garvator.glassnotes.util.network.JsonUtils;

import org.json.JSONObject;

public class GlassNote implements Parcelable {
    private int id = 0;
    private String femaleFileUrl;
    private String maleFileUrl;
    private boolean preparingToSpeak = false;
    public String note = "";
    public String translation = "";

    //local
    private String color = "9A9A9A";
    private int count = 0;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of id, note, translation, color and count must match the read order in
        // GlassNote(Parcel). The audio URLs and the boolean flags are not written, so a copy
        // rebuilt from a parcel has null URLs and false flags.
        dest.writeInt(id);
        dest.writeString(note);
        dest.writeString(translation);
        dest.writeString(color);
        dest.writeInt(count);
    }

    public static final Creator<GlassNote> CREATOR = new Creator<GlassNote>() {
        @Override
        public GlassNote createFromParcel(Parcel in) {
            return new GlassNote(in);
        }

        @Override
        public GlassNote[] newArray(int size) {
            return new GlassNote[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
        // Marks the note as changed so translate sends a new request even when a translation is
        // already stored.
        editted = true;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public boolean isPreparingToSpeak() {
        return preparingToSpeak;
    }

    public void setPreparingToSpeak(boolean preparingToSpeak) {
        this.preparingToSpeak = preparingToSpeak;
    }

    public String getFemaleFileUrl() {
        return femaleFileUrl;
    }

    public void setFemaleFileUrl(String femaleFileUrl) {
        this.femaleFileUrl = femaleFileUrl;
    }

    public String getMaleFileUrl() {
        return maleFileUrl;
    }

    public void setMaleFileUrl(String maleFileUrl) {
        this.maleFileUrl = maleFileUrl;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Steps the color one shade lighter per call: 9A9A9A becomes BFBFBF, then DCDCDC, then FFFFFF.
     * FFFFFF, or any other value, is left unchanged.
     */
    public void moveUpColor() {
        if (this.color.equals("9A9A9A")) {
            this.color = "BFBFBF";
        } else if (this.color.equals("BFBFBF")) {
            this.color = "DCDCDC";
        } else if (this.color.equals("DCDCDC")) {
            this.color = "FFFFFF";
        }
    }

    /**
     * Reads fields in the same order writeToParcel wrote them.
     */
    protected GlassNote(Parcel in) {
        id = in.readInt();
        note = in.readString();
        translation = in.readString();
        color = in.readString();
        count = in.readInt();
    }

    public GlassNote(){};

    /**
     * The server's "sentence" key fills note. Color and count keep their defaults, and editted
     * starts false.
     */
    public GlassNote(JSONObject object) {
        id = JsonUtils.getJSONInt(object, "id");
        note = JsonUtils.getJSONString(object, "sentence");
        translation = JsonUtils.getJSONString(object, "translation");
    }

    private boolean editted;
    public boolean isEditted() {
        return editted;
    }
    public void setEditted(boolean editted) {
        this.editted = editted;
    }

    private boolean questionTranslationStarted = false;
    public boolean isQuestionTranslationStarted() {
        return questionTranslationStarted;
    }

    public void setQuestionTranslationStarted(boolean questionTranslationStarted) {
        this.questionTranslationStarted = questionTranslationStarted;
    }

    public interface OnGlassNoteTranslated{
        /**
         * success means a translation is available. hasError is true only when the HTTP request
         * itself failed. Both false means no translation was produced, but no transport error
         * occurred either.
         */
        void onDone(boolean success, boolean hasError);
    }

    public void translate(Context context, OnGlassNoteTranslated completion) {
        UserPref pref = new UserPref(context);
        // With an English base language no request is made, and the caller gets (false, false).
        if (pref.getBaseLanguage().equals("English")) {
            completion.onDone(false, false);
            return;
        }
        // An unedited note with a non-empty translation reuses the stored translation without a
        // request.
        if (editted == false && !translation.equals("")) {
            completion.onDone(true, false);
            return;
        }
        // An empty note reports success without a request and leaves translation as it was.
        if (note.equals("")) {
            completion.onDone(true, false);
            return;
        }

        AsyncHttpClient client = new OTGHttpClient();
        RequestParams params = Macros.createParams(context);
        params.put("sentence", note);
        // Sends the app's common params plus the sentence. The completion runs later, from one of
        // the handler callbacks below, not before this method returns.
        client.post(context, "https://api.example/lingo/translate_sentence", params, new OTGJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                throwable.printStackTrace();
                if (response != null)
                    Log.e("GlassNote", response.toString());
                // A transport or HTTP failure is the only path that reports hasError true.
                completion.onDone(false, true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                String[] resultCode = JsonUtils.getResultCode(response);
                // Only a second result-code element of "00" counts as success. Any other code
                // reports (false, false) and keeps the old translation.
                if (resultCode[1].equals("00")) {
                    translation = JsonUtils.getJSONString(response, "data");
                    // Clearing the flag lets later translate calls return the stored result until
                    // the note is edited again.
                    editted = false;
                    completion.onDone(true, false);
                } else {
                    completion.onDone(false, false);
                }
            }
        });
    }
}
