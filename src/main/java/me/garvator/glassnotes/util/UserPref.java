/*
 * Wraps one private SharedPreferences file holding the signed-in user's profile, access token,
 * cached server lists and one-time UI flags. A single Editor is created in the constructor and
 * shared by every setter, and each setter commits synchronously before returning. setUserData
 * fills the profile from a server JSON object and turns the theme text into a set of indices into
 * a fixed theme array, which getPreselectedTheme reads back. clearUserData wipes everything except
 * the cached theme and language lists, and transferUserData copies scalar entries into another
 * package's preferences.
 */
package me.garvator.glassnotes.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static me.garvator.glassnotes.util.network.JsonUtils.getJSONInt;
import static me.garvator.glassnotes.util.network.JsonUtils.getJSONString;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserPref {

    private final String PREFS_NAME = "UserSharedPreference";
    private final String LOGGED_IN = "Logged_In";
    private SharedPreferences mPref;
    /**
     * Shared by all setters, so puts left pending by one setter are committed by whichever setter
     * commits next.
     */
    private SharedPreferences.Editor mEditor;

    /**
     * The lint suppression covers creating the editor here without committing; each setter commits
     * instead.
     */
    @SuppressLint("CommitPrefEdits")
    public UserPref(Context context) {
        mPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mEditor = mPref.edit();
    }

    public void setLoggedIn(boolean isLoggedIn) {
        mEditor.putBoolean(LOGGED_IN, isLoggedIn);
        mEditor.commit();
    }

    /**
     * Returns false when the flag was never set or after clearUserData.
     */
    public boolean getLoggedIn() {
        return mPref.getBoolean(LOGGED_IN, false);
    }

    /**
     * Flags sent as integers are stored as booleans that are true only for exactly 1, so 0 or 2
     * both become false.
     */
    public void setUserData(JSONObject json) {

        // Commits the logged-in flag at once; the remaining fields are committed together at the
        // end.
        setLoggedIn(true);

        mEditor.putInt("user_id", getJSONInt(json, "user_id"));
        mEditor.putString("access_token", getJSONString(json, "access_token"));
        mEditor.putString("name", getJSONString(json, "name"));
        mEditor.putString("email", getJSONString(json, "email"));
        mEditor.putString("facebook_id", getJSONString(json, "facebook_id"));
        mEditor.putBoolean("is_instructor", getJSONInt(json, "is_instructor") == 1);
        mEditor.putString("instructor_initial", getJSONString(json, "instructor_initial"));
        mEditor.putString("profile_image_dir", getJSONString(json, "profile_image_dir"));
        mEditor.putInt("question_points", getJSONInt(json, "question_points"));
        mEditor.putInt("expression_points", getJSONInt(json, "expression_points"));
        mEditor.putString("instructor_theme", getJSONString(json, "instructor_theme"));
        mEditor.putString("instructor_type", getJSONString(json, "instructor_type"));
        mEditor.putString("base_language", getJSONString(json, "base_language"));
        mEditor.putString("gender", getJSONString(json, "gender"));
        mEditor.putString("city", getJSONString(json, "city"));
        mEditor.putString("country", getJSONString(json, "country"));
        mEditor.putInt("obscene_check", getJSONInt(json, "obscene_check"));
        mEditor.putString("location", getJSONString(json, "location"));
        mEditor.putString("organization", getJSONString(json, "organization"));

        mEditor.putInt("user_type", getJSONInt(json, "user_type"));
        mEditor.putBoolean("should_see_notebook_update", getJSONInt(json, "should_see_notebook_update") == 1);
        mEditor.putBoolean("add_share_notebook_info_seen", getJSONInt(json, "add_share_notebook_info_seen") == 1);

        // Theme names arrive as one string separated by comma and space. Each known name becomes
        // its position in acceptableThemes and unknown names are dropped: "Art, Law, Foo" stores
        // {"2", "11"}. "Art,Law" without the space is one unknown token, so nothing is stored for
        // it.
        String[] themes = getJSONString(json, "theme").split(", ");
        ArrayList<String> themeList = new ArrayList<>();
        List<String> acceptableThemeList = Arrays.asList(acceptableThemes);
        for (String theme: themes) {
            int index = acceptableThemeList.indexOf(theme);
            if (index < acceptableThemes.length && index >= 0) {
                themeList.add(index + "");
            }
        }
        // A set, so a name given twice stores its index once and the input order is lost.
        Set<String> themeIndexSet = new HashSet<>();
        themeIndexSet.addAll(themeList);
        mEditor.putStringSet("theme_array", themeIndexSet);

        mEditor.putString("theme", getJSONString(json, "theme"));

        mEditor.putBoolean("checked_create_lecture", getJSONInt(json, "checked_create_lecture") == 1);
        mEditor.putBoolean("checked_instructor_page", getJSONInt(json, "checked_instructor_page") == 1);

        mEditor.putBoolean("gdpr_agreed", getJSONInt(json, "gdpr_agreed") == 1);

        mEditor.commit();
    }

    /**
     * The theme and language lists are read before clearing and written back afterwards, so they
     * survive while the profile, token, level and every seen flag are erased. Each restore commits
     * on its own.
     */
    public void clearUserData() {
        JSONArray jsonArray = getAcceptableThemes();
        JSONArray languages = getLanguages();
        mEditor.clear();
        mEditor.commit();
        if (jsonArray != null) {
            setAcceptableThemes(jsonArray);
        }
        if (languages != null) {
            setLanguages(languages);
        }
    }

    /**
     * Positions matter: theme_array stores indices into this array, so reordering or inserting
     * entries changes the meaning of sets already stored.
     */
    private static final String[] acceptableThemes = new String[] {
            "Animal",
            "Appearance",
            "Art",
            "Bank & Money",
            "Entertainment",
            "Everyday Expression",
            "Food & Restaurant",
            "Clothing",
            "Gadget & Machine",
            "Grammar",
            "Health Care",
            "Law",
            "Leisure Life",
            "Mass Media",
            "Music",
            "Nature",
            "People",
            "Police & Military",
            "Shopping",
            "Social Life",
            "Sports",
            "Studies",
            "Transportation",
            "Travel",
            "Vocabulary",
            "Weather & Climate",
            "Welfare",
            "Other"
    };

    /**
     * Copies String, Boolean and Integer entries into the Auth preferences of another package.
     * String sets such as theme_array, and any other types, are skipped. A failure, such as that
     * package not being installed, is printed and ignored.
     */
    public void transferUserData(Context context) {
        try {
            SharedPreferences.Editor editor = context.createPackageContext("com.onthego.onthego", Context.CONTEXT_RESTRICTED).getSharedPreferences("Auth", Context.MODE_PRIVATE).edit();

            Map<String, ?> data = mPref.getAll();

            for (Map.Entry<String, ?> entry : data.entrySet()) {
                if (entry.getValue() instanceof String) {
                    editor.putString(entry.getKey(), ((String) entry.getValue()));
                } else if (entry.getValue() instanceof Boolean) {
                    editor.putBoolean(entry.getKey(), (Boolean) entry.getValue());
                } else if (entry.getValue() instanceof Integer) {
                    editor.putInt(entry.getKey(), (Integer) entry.getValue());
                }
            }

            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears that package's whole Auth file, not only the keys transferUserData wrote.
     */
    public void removeTransferedData(Context context) {
        try {
            SharedPreferences.Editor editor = context.createPackageContext("com.onthego.onthego", Context.CONTEXT_RESTRICTED).getSharedPreferences("Auth", Context.MODE_PRIVATE).edit();

            editor.clear();

            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the other getters, returns a default (0 here, "" or false elsewhere) when the key is
     * absent.
     */
    public int getUserId() {
        return mPref.getInt("user_id", 0);
    }

    public String getEmail() {
        return mPref.getString("email", "");
    }

    public String getFacebookId() {
        return mPref.getString("facebook_id", "");
    }

    public void setUserName(String userName) {
        mEditor.putString("name", userName);
        mEditor.commit();
    }

    public String getUserName() {
        return mPref.getString("name", "");
    }

    public void setBaseLanguage(String baseLanguage) {
        mEditor.putString("base_language", baseLanguage);
        mEditor.commit();
    }

    public String getBaseLanguage() {
        return mPref.getString("base_language", "");
    }

    /**
     * Stored under eng_level and not written by setUserData, so only setLevel sets it.
     */
    public String getLevel() {
        return mPref.getString("eng_level", "");
    }

    public void setLevel(String level) {
        mEditor.putString("eng_level", level);
        mEditor.commit();
    }

    public String getToken() {
        return mPref.getString("access_token", "");
    }

    public void setProfileImage(String profileImage) {
        mEditor.putString("profile_image_dir", profileImage);
        mEditor.commit();
    }

    public String getProfileImage() {
        return mPref.getString("profile_image_dir", "");
    }

    public void setLanguages(JSONArray languages) {
        mEditor.putString("languages", languages.toString());
        mEditor.commit();
    }

    /**
     * Returns null when nothing is stored or the text is not a JSON array, because the parse
     * exception is caught and printed.
     */
    public JSONArray getLanguages() {
        JSONArray array = null;
        try {
            array = new JSONArray(mPref.getString("languages", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    public void setShowedEngLevel(boolean isShowedEngLevel) {
        mEditor.putBoolean("is_showed_eng_level", isShowedEngLevel);
        mEditor.commit();
    }

    public boolean isShowedEngLevel() {
        return mPref.getBoolean("is_showed_eng_level", false);
    }

    /**
     * Server-provided list kept as JSON text under theme_list. It is separate from the fixed
     * acceptableThemes array that setUserData indexes into.
     */
    public void setAcceptableThemes(JSONArray acceptableThemes) {
        mEditor.putString("theme_list", acceptableThemes.toString());
        mEditor.commit();
    }

    public JSONArray getAcceptableThemes() {
        JSONArray array = null;
        try {
            array = new JSONArray(mPref.getString("theme_list", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Keeps stored indices below the length of the cached theme_list: stored {"2", "11"} with a
     * 10-entry list gives [2]. The result follows set iteration order, not numeric order. A
     * theme_list must be cached whenever indices are stored.
     */
    public ArrayList<Integer> getPreselectedTheme() {
        ArrayList<Integer> tempArray = new ArrayList<>();
        JSONArray themesArray = getAcceptableThemes();
        Set<String> themes = mPref.getStringSet("theme_array", new HashSet<String>());
        ArrayList<String> stringArray = new ArrayList<>(themes);
        for (String str: stringArray) {
            if (Integer.parseInt(str) < themesArray.length()) {
                tempArray.add(Integer.parseInt(str));
            }
        }
        return tempArray;
    }

    public void setObsceneCheck(int obsceneCheck) {
        mEditor.putInt("obscene_check", obsceneCheck);
        mEditor.commit();
    }

    /**
     * Defaults to 1 when never set, unlike the integer getters above, which default to 0.
     */
    public int getObsceneCheck() {
        return mPref.getInt("obscene_check", 1);
    }

    public boolean isLocationMessageSeen() {
        return mPref.getBoolean("LocationMessageSeen", false);
    }

    public void setLocationMessageSeen(boolean isLocationMessageSeen) {
        mEditor.putBoolean("LocationMessageSeen", isLocationMessageSeen);
        mEditor.commit();
    }

    public boolean isSeenLingoInformation() {
        return mPref.getBoolean("seen_lingo_information", false);
    }

    public boolean isStudyflowGlassTitleAlertSeen() {
        return mPref.getBoolean("studyflowGlassTitleAlertSeen", false);
    }

    public void setStudyflowGlassTitleAlertSeen(boolean isStudyflowGlassTitleAlertSeen) {
        mEditor.putBoolean("studyflowGlassTitleAlertSeen", isStudyflowGlassTitleAlertSeen);
        mEditor.commit();
    }

    public boolean isSeenGlassSwipeInstruction() {
        // The key ends in 2 and differs from the method name; the setter and getter must keep
        // using the same key.
        return mPref.getBoolean("seenGlassSwipeInstruction2", false);
    }

    public void setSeenGlassSwipeInstruction(boolean seenGlassSwipeInstruction) {
        mEditor.putBoolean("seenGlassSwipeInstruction2", seenGlassSwipeInstruction);
        mEditor.commit();
    }

    public boolean isSeenGlassSwipableInstruction() {
        return mPref.getBoolean("seenGlassSwipableInstruction", false);
    }

    public void setSeenGlassSwipableInstruction(boolean seenGlassSwipableInstruction) {
        mEditor.putBoolean("seenGlassSwipableInstruction", seenGlassSwipableInstruction);
        mEditor.commit();
    }

    public void setGlassInfoSeen(boolean seen) {
        // Stored as an int 0 or 1 rather than a boolean; isGlassInfoSeen treats only 1 as seen.
        mEditor.putInt("glass_info_seen", (seen ? 1 : 0));
        mEditor.commit();
    }

    public boolean isGlassInfoSeen() {
        return mPref.getInt("glass_info_seen", 0) == 1;
    }

    public boolean isSeenGlassTouchInstruction() {
        return mPref.getBoolean("seenGlassTouchInstruction", false);
    }

    public void setSeenGlassTouchInstruction(boolean seenGlassTouchInstruction) {
        mEditor.putBoolean("seenGlassTouchInstruction", seenGlassTouchInstruction);
        mEditor.commit();
    }

    public boolean isSeenPadGeenSwipeInformation() {
        return mPref.getBoolean("seenPadGeenSwipeInformation", false);
    }

    public void setSeenPadGeenSwipeInformation(boolean seenPadGeenSwipeInformation) {
        mEditor.putBoolean("seenPadGeenSwipeInformation", seenPadGeenSwipeInformation);
        mEditor.commit();
    }
}
