/*
 * Models a notebook ("pad") of notes that is built locally, from a server JSON object or from a
 * Parcel, and talks to a REST server through loopj async clients. Each network method builds
 * RequestParams from Macros.createParams, fires one request, and reports back through a listener
 * from the handler callback, so its result arrives after the method has returned. Callbacks write
 * back into the same instance: save sets id, applyUpdate refreshes photoDir and soundDir, and like
 * updates liked and likeCount. The static loaders turn JSON arrays into pads with their notes, and
 * GlassComparator orders pads for display.
 */
package me.garvator.glassnotes.glass.objects;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import me.garvator.glassnotes.util.Macros;
import me.garvator.glassnotes.util.UserPref;
import me.garvator.glassnotes.util.Utils;
import me.garvator.glassnotes.util.api.OTGHttpClient;
import me.garvator.glassnotes.util.api.OTGJsonHttpResponseHandler;
import me.garvator.glassnotes.util.network.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class GlassPad implements Parcelable {
    private static final String TAG = "Glass Pad";

    /**
     * Zero marks a pad not yet stored on the server; save replaces it with the id the server
     * returns, and equals, hashCode, the request URL paths and GlassComparator all key on it.
     */
    public int id;
    public int userId;
    public String username;
    public String userProfile;
    public String profileImage;
    private boolean collected;
    /**
     * Kept as an int rather than a flag: values below 2 make save and applyUpdate send the pad's
     * location, and GlassComparator treats the value 2 specially.
     */
    public int isPublic;
    private String theme;
    public String title;
    private int likeCount;
    public boolean liked;
    public Location location;
    public ArrayList<GlassNote> notes;
    /**
     * Becomes true through setLocation or setEditted; the JSON constructor starts it at false.
     */
    private boolean editted;
    private boolean dailyArchive;

    public boolean isExpressionNotes;
    public String comment;
    public String photoDir;
    public String soundDir;
    public String loopingUrl;

    /**
     * Filled from the server "date" text or from the Parcel; whenever that text fails to parse,
     * the current time is used instead.
     */
    public Date date;

    /**
     * Five opaque colors in #AARRGGBB form, parsed once when the class loads.
     */
    public static final int[] coverColors = new int[]{Color.parseColor("#FF3C3C3C"), Color.parseColor("#FF67FFDD"), Color.parseColor("#FFFF4141"), Color.parseColor("#FFF7B500"), Color.parseColor("#FFE37474")};
    /**
     * Required by the Parcelable contract so Android can rebuild pads, and arrays of pads, from a
     * Parcel.
     */
    public static final Creator<GlassPad> CREATOR = new Creator<GlassPad>() {
        @Override
        public GlassPad createFromParcel(Parcel in) {
            return new GlassPad(in);
        }

        @Override
        public GlassPad[] newArray(int size) {
            return new GlassPad[size];
        }
    };

    /**
     * Builds an unsaved local pad: id 0, public value 1, a Location with an empty provider at 0,0,
     * no notes, empty strings for the media and comment fields so the equals("") checks in save
     * have a value to test, and the current time as its date. theme, username and userId keep
     * their Java defaults.
     */
    public GlassPad(String title) {
        this.id = 0;
        this.title = title;
        this.profileImage = "";
        this.userProfile = "";
        this.collected = false;
        this.isPublic = 1;
        this.location = new Location("");
        this.notes = new ArrayList<>();

        this.isExpressionNotes = true;
        this.comment = "";
        this.photoDir = "";
        this.soundDir = "";
        this.loopingUrl = "";

        this.date = new Date();
    }

    /**
     * Reads one pad object sent by the server; every field goes through JsonUtils helpers except
     * lat and lng, which use getDouble inside a try. Notes are not read here, so callers such as
     * loadPads fill the list afterwards.
     */
    public GlassPad(JSONObject padJSON) {
        this.id = JsonUtils.getJSONInt(padJSON, "id");
        this.userId = JsonUtils.getJSONInt(padJSON, "user_id");
        this.username = JsonUtils.getJSONString(padJSON, "name");
        this.userProfile = JsonUtils.getJSONString(padJSON, "user_profile");
        this.profileImage = JsonUtils.getJSONString(padJSON, "profile_image");
        this.theme = JsonUtils.getJSONString(padJSON, "theme");
        this.collected = JsonUtils.getJSONInt(padJSON, "collected") == 1;
        this.isPublic = JsonUtils.getJSONInt(padJSON, "is_public");
        this.liked = JsonUtils.getJSONInt(padJSON, "check_like") == 1;
        this.likeCount = JsonUtils.getJSONInt(padJSON, "like_count");
        this.title = JsonUtils.getJSONString(padJSON, "title");

        this.location = new Location("Server");
        // If "lat" is missing or not numeric, the point stays at 0,0; if "lat" parses but "lng"
        // throws, the latitude is kept and the longitude stays 0. Either way the exception is only
        // printed.
        try {
            this.location.setLatitude(0);
            this.location.setLongitude(0);
            this.location.setLatitude(padJSON.getDouble("lat"));
            this.location.setLongitude(padJSON.getDouble("lng"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.editted = false;

        this.isExpressionNotes = JsonUtils.getJSONInt(padJSON, "is_expression_note") == 1;
        this.comment = JsonUtils.getJSONString(padJSON, "comment");
        this.photoDir = JsonUtils.getJSONString(padJSON, "photo_dir");
        this.soundDir = JsonUtils.getJSONString(padJSON, "sound_dir");
        this.loopingUrl = JsonUtils.getJSONString(padJSON, "looping_url");

        this.notes = new ArrayList<>();

        String dateStr = JsonUtils.getJSONString(padJSON, "date");
        // The 'Z' is quoted, so it is matched as a literal letter and the time is read in the
        // device's default time zone rather than as UTC. Text in any other shape lands in the
        // catch and the pad gets the current time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }

        dailyArchive = JsonUtils.getJSONInt(padJSON, "is_daily_archive") == 1;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; adding or moving a field in one
     * method without the other shifts every later read.
     */
    protected GlassPad(Parcel in) {
        id = in.readInt();
        userId = in.readInt();
        username = in.readString();
        userProfile = in.readString();
        profileImage = in.readString();
        collected = in.readByte() != 0;
        isPublic = in.readInt();
        liked = in.readByte() != 0;
        likeCount = in.readInt();
        title = in.readString();
        location = in.readParcelable(Location.class.getClassLoader());
        notes = in.createTypedArrayList(GlassNote.CREATOR);
        editted = in.readByte() != 0;
        isExpressionNotes = in.readByte() != 0;
        comment = in.readString();
        photoDir = in.readString();
        soundDir = in.readString();
        loopingUrl = in.readString();

        // The date travels as text in the same pattern writeToParcel uses, so milliseconds survive
        // the round trip; no zone is written, and both sides use the device default.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        try {
            date = sdf.parse(in.readString());
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(userId);
        dest.writeString(username);
        dest.writeString(userProfile);
        dest.writeString(profileImage);
        dest.writeByte((byte) (collected ? 1 : 0));
        dest.writeInt(isPublic);
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeInt(likeCount);
        dest.writeString(title);
        dest.writeParcelable(location, flags);
        dest.writeTypedList(notes);
        dest.writeByte((byte) (editted ? 1 : 0));
        dest.writeByte((byte) (isExpressionNotes ? 1 : 0));
        dest.writeString(comment);
        dest.writeString(photoDir);
        dest.writeString(soundDir);
        dest.writeString(loopingUrl);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        dest.writeString(sdf.format(date));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setIsPublic(int aPublic) {
        isPublic = aPublic;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setDailyArchive(boolean dailyArchive) {
        this.dailyArchive = dailyArchive;
    }

    public int getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public boolean isCollected() {
        return collected;
    }

    /**
     * Returns the raw int value, not a boolean; GlassComparator compares it with 2.
     */
    public int isPublic() {
        return isPublic;
    }

    public void setPublic(int aPublic) {
        isPublic = aPublic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Also marks the pad edited, which the other setters here do not do.
     */
    public void setLocation(Location location) {
        this.location = location;
        editted = true;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Returns the live list, not a copy, so callers that add or remove notes change what save and
     * applyUpdate will send.
     */
    public ArrayList<GlassNote> getNotes() {
        return notes;
    }

    public void setNotes(ArrayList<GlassNote> notes) {
        this.notes = notes;
    }

    public boolean isEditted() {
        return editted;
    }

    public void setEditted(boolean editted) {
        this.editted = editted;
    }

    public String getTheme() {
        return theme;
    }

    public boolean isLiked() {
        return liked;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public boolean isExpressionNotes() {
        return isExpressionNotes;
    }

    public void setExpressionNotes(boolean expressionNotes) {
        isExpressionNotes = expressionNotes;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPhotoDir() {
        return photoDir;
    }

    public void setPhotoDir(String photoDir) {
        this.photoDir = photoDir;
    }

    public String getSoundDir() {
        return soundDir;
    }

    public void setSoundDir(String soundDir) {
        this.soundDir = soundDir;
    }

    public String getDateString() {
        // Short month name, two-digit day and four-digit year in US English, then the whole string
        // is uppercased so the month abbreviation comes out in capitals.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        return sdf.format(date).toUpperCase();
    }

    public Date getDate() {
        return date;
    }

    public boolean isDailyArchive() {
        return dailyArchive;
    }

    /**
     * Delegates to Location.distanceTo, which gives the approximate distance in meters between the
     * pad's point and the given one.
     */
    public float distance(Location otherLocation) {
        return location.distanceTo(otherLocation);
    }

    /**
     * Builds a fresh User from the pad's owner fields; the user's profileImage is taken from
     * userProfile, not from this pad's profileImage field.
     */
    public User getUser() {
        User user = new User();
        user.id = userId;
        user.name = username;
        user.profileImage = userProfile;

        return user;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlassPad))
            return false;
        GlassPad pad = (GlassPad) o;
        return pad.id == this.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * True when the pad's owner id matches the user id stored in UserPref for this context.
     */
    public boolean isMyNotebook(Context context) {

        UserPref userPref = new UserPref(context);
        int myId = userPref.getUserId();
        return this.userId == myId;
    }

    /**
     * Sends each note's sentence and translation, plus the comment when it is not empty, as one
     * JSON array string under "sentences"; for example, two notes and a comment make an array of
     * five strings. On a "00" code the listener gets done=true only when "data" is 1; a transport
     * error or any other code reports failure=true.
     */
    public void obsceneCheck(Context context, OnPadProcessListener completion) {
        AsyncHttpClient client = new OTGHttpClient();
        RequestParams params = Macros.createParams(context);

        JSONArray sentences = new JSONArray();
        for (GlassNote note : notes) {
            try {
                sentences.put(note.getNote());
                sentences.put(note.getTranslation());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An empty comment adds nothing to the array, so a pad without one sends only note text.
        if (!comment.equals(""))
            try {
                sentences.put(comment);
            } catch (Exception e) {
                e.printStackTrace();
            }

        params.put("sentences", sentences.toString());
        client.post(context, "https://www.glassnotes.example/lingo/filter_sentences", params, new OTGJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                throwable.printStackTrace();
                if (errorResponse != null)
                    Log.e(TAG, errorResponse.toString());

                completion.onDone(false, true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // In every handler here, the second element of the array from getResultCode must
                // equal "00" for the reply to count as accepted.
                String[] resultValue = JsonUtils.getResultCode(response);
                if (resultValue[1].equals("00")) {
                    boolean filtered = JsonUtils.getJSONInt(response, "data") == 1;
                    if (filtered)
                        completion.onDone(true, false);
                    else
                        completion.onDone(false, false);
                } else
                    completion.onDone(false, true);
            }
        });
    }

    /**
     * Toggles the current user's like: a DELETE to glass/{id}/like when liked is already true,
     * otherwise a POST. Local state changes only in the success callback and only on a "00" code;
     * a refusal reports done=false with failure=false.
     */
    public void like(Context context, OnPadProcessListener completion) {
        AsyncHttpClient client = new OTGHttpClient();
        RequestParams params = Macros.createParams(context);

        OTGJsonHttpResponseHandler handler = new OTGJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                throwable.printStackTrace();
                if (errorResponse != null)
                    Log.e(TAG, errorResponse.toString());

                completion.onDone(false, true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                String[] resultValue = JsonUtils.getResultCode(response);
                if (resultValue[1].equals("00")) {
                    // liked takes the server's answer rather than simply flipping: it is true only
                    // when the first code element is "05", and likeCount moves by one in the
                    // matching direction.
                    liked = resultValue[0].equals("05");
                    if (liked)
                        likeCount++;
                    else
                        likeCount--;

                    completion.onDone(true, false);
                } else
                    completion.onDone(false, false);
            }
        };

        // The verb is chosen from liked as it stands when the request is sent; liked is not
        // touched until a reply arrives, so a second call before then sends the same verb again.
        if (liked)
            client.delete("https://www.glassnotes.example/" + String.format("glass/%d/like", id), params, handler);
        else
            client.post("https://www.glassnotes.example/" + String.format("glass/%d/like", id), params, handler);
    }

    /**
     * Requests the opposite of the current collected state and delegates to the three-argument
     * form.
     */
    public void setCollected(Context context, OnPadProcessListener completion) {
        this.setCollected(context, !collected, completion);
    }

    /**
     * Sends the pad's current location with the request; collected=false issues a DELETE to
     * glass/{id}/collect, true a POST.
     */
    public void setCollected(Context context, boolean collected, OnPadProcessListener completion) {
        AsyncHttpClient client = new OTGHttpClient();
        RequestParams params = Macros.createParams(context);
        params.put("lat", String.valueOf(location.getLatitude()));
        params.put("lng", String.valueOf(location.getLongitude()));

        OTGJsonHttpResponseHandler handler = new OTGJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                throwable.printStackTrace();
                if (errorResponse != null)
                    Log.e(TAG, errorResponse.toString());

                completion.onDone(false, true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                String[] resultValue = JsonUtils.getResultCode(response);
                if (resultValue[1].equals("00"))
                    completion.onDone(true, false);
                else
                    completion.onDone(false, false);
            }
        };

        if (!collected)
            client.delete("https://www.glassnotes.example/" + String.format("glass/%d/collect", id), params, handler);
        else
            client.post(context, "https://www.glassnotes.example/" + String.format("glass/%d/collect", id), params, handler);

        // The field changes as soon as the request is queued, ahead of the server's answer;
        // neither callback touches it.
        this.collected = collected;
    }

    /**
     * Only the owner may delete: when the stored user id differs, the listener hears done=false,
     * failure=false at once and no request is made. Otherwise a DELETE goes to glass/{id}.
     */
    public void delete(Context context, OnPadProcessListener completion) {
        int myId = new UserPref(context).getUserId();
        if (userId != myId) {
            completion.onDone(false, false);
            return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = Macros.createParams(context);

        client.delete("https://www.glassnotes.example/" + String.format("glass/%d", id), params, new OTGJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                throwable.printStackTrace();
                if (errorResponse != null)
                    Log.e(TAG, errorResponse.toString());

                completion.onDone(false, true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                String[] resultValue = JsonUtils.getResultCode(response);
                if (resultValue[1].equals("00"))
                    completion.onDone(true, false);
                else
                    completion.onDone(false, false);
            }
        });
    }

    /**
     * Sends the whole pad with a PUT to glass/{id}, so id must already hold the server's id from
     * save or from JSON. Media values that already look like URLs are left to the server, while
     * local paths are base64-encoded into the request.
     */
    public void applyUpdate(Context context, OnPadProcessListener completion) {

        AsyncHttpClient client = new OTGHttpClient();
        RequestParams params = Macros.createParams(context);

        // Location is sent only for isPublic values below 2; a pad with isPublic 1 sends lat and
        // lng, one with 2 sends neither.
        if (isPublic < 2) {
            params.put("lat", String.valueOf(location.getLatitude()));
            params.put("lng", String.valueOf(location.getLongitude()));
        }
        params.put("title", title);
        params.put("is_public", String.valueOf(isPublic));

        params.put("is_expression_note", isExpressionNotes ? 1 : 0);
        params.put("comment", comment);

        if (!profileImage.equals("")) {
            if (profileImage.startsWith("http://"))
                params.put("profile_image", profileImage);
            else
                try {
                    params.put("profile_image", Utils.imageToBase64(profileImage, 1));
                } catch (Exception e) {
                    e.printStackTrace();
                    completion.onDone(false, true);
                    return;
                }
        }

        // A photo value starting with "http" counts as already uploaded and is left out of the
        // request; a local path is encoded and fails the same way as the profile image.
        if (!photoDir.equals("")) {
            if (!photoDir.startsWith("http"))
                try {
                    params.put("photo", Utils.imageToBase64(photoDir, 1));
                } catch (Exception e) {
                    e.printStackTrace();
                    completion.onDone(false, true);
                    return;
                }
        }

        // The exact string "-1" is forwarded as-is, an "http" value is left out, and any other
        // non-empty value is read as a file and base64-encoded. fileToBase64 is outside a try, so
        // any exception it throws propagates out of applyUpdate and the listener is not called.
        if (soundDir.equals("-1"))
            params.put("sound", "-1");
        else if (!soundDir.equals("")) {
            if (!soundDir.startsWith("http"))
                params.put("sound", Utils.fileToBase64(soundDir));
        }

        if (!loopingUrl.equals(""))
            params.put("looping_url", loopingUrl);

        // Each note becomes a map with "sentence" and "translation", kept in list order and handed
        // to RequestParams as one nested value under "notes".
        ArrayList<HashMap<String, Object>> notesArray = new ArrayList<>();
        for (GlassNote note : getNotes()) {
            HashMap<String, Object> notesMap = new HashMap<>();
            notesMap.put("sentence", note.getNote());
            notesMap.put("translation", note.getTranslation());

            notesArray.add(notesMap);
        }

        params.put("notes", notesArray);

        client.put(context, "https://www.glassnotes.example/" + String.format("glass/%d", id), params, new OTGJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                throwable.printStackTrace();
                if (errorResponse != null)
                    Log.e(TAG, errorResponse.toString());

                completion.onDone(false, true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                String[] resultValue = JsonUtils.getResultCode(response);
                // On "00" the sound_dir and photo_dir from the reply replace the local values; if
                // those start with "http", a later applyUpdate leaves them out instead of encoding
                // them again.
                if (resultValue[1].equals("00")) {
                    soundDir = JsonUtils.getJSONString(response, "sound_dir");
                    photoDir = JsonUtils.getJSONString(response, "photo_dir");

                    completion.onDone(true, false);
                } else
                    completion.onDone(false, false);
            }
        });
    }

    /**
     * Creates the pad with a POST to glass and, on a "00" code, takes the new id from "data";
     * until that callback runs the pad still has id 0. Unlike applyUpdate, it encodes photoDir and
     * soundDir whenever they are non-empty, with no check for URLs or "-1".
     */
    public void save(Context context, OnPadProcessListener completion) {

        AsyncHttpClient client = new OTGHttpClient();
        RequestParams params = Macros.createParams(context);

        if (isPublic < 2) {
            params.put("lat", String.valueOf(location.getLatitude()));
            params.put("lng", String.valueOf(location.getLongitude()));
        }
        params.put("title", title);
        params.put("is_public", String.valueOf(isPublic));

        params.put("is_expression_note", isExpressionNotes ? 1 : 0);
        params.put("comment", comment);

        if (!profileImage.equals("")) {
            if (profileImage.startsWith("http://"))
                params.put("profile_image", profileImage);
            else
                try {
                    params.put("profile_image", Utils.imageToBase64(profileImage, 1));
                } catch (Exception e) {
                    e.printStackTrace();
                    completion.onDone(false, true);
                    return;
                }
        }

        // A photo encoding error ends save with failure=true before any request is sent.
        if (!photoDir.equals(""))
            try {
                params.put("photo", Utils.imageToBase64(photoDir, 1));
            } catch (Exception e) {
                e.printStackTrace();
                completion.onDone(false, true);
                return;
            }
        if (!soundDir.equals(""))
            params.put("sound", Utils.fileToBase64(soundDir));
        if (!loopingUrl.equals(""))
            params.put("looping_url", loopingUrl);

        ArrayList<HashMap<String, Object>> notesArray = new ArrayList<>();
        for (GlassNote note : getNotes()) {
            HashMap<String, Object> notesMap = new HashMap<>();
            notesMap.put("sentence", note.getNote());
            notesMap.put("translation", note.getTranslation());

            notesArray.add(notesMap);
        }

        params.put("notes", notesArray);

        client.post(context, "https://www.glassnotes.example/glass", params, new OTGJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                throwable.printStackTrace();
                if (errorResponse != null)
                    Log.e(TAG, errorResponse.toString());

                completion.onDone(false, true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                String[] resultValue = JsonUtils.getResultCode(response);
                if (resultValue[1].equals("00")) {
                    id = JsonUtils.getJSONInt(response, "data");
                    completion.onDone(true, false);
                } else
                    completion.onDone(false, false);
            }
        });
    }

    /**
     * Asks for pads around the given location with type "1" and load_type "0", builds each pad
     * from its JSON and fills its notes from the nested "notes" array. A non-"00" code gives a
     * null list with failure=false; a transport error gives null with failure=true.
     */
    public static void loadPads(Context context, Location location,
                                final OnPadLoadedListener completion) {
        AsyncHttpClient client = new OTGHttpClient();
        RequestParams params = Macros.createParams(context);
        params.put("lat", String.valueOf(location.getLatitude()));
        params.put("lng", String.valueOf(location.getLongitude()));
        params.put("type", "1");
        params.put("load_type", "0");

        client.get("https://www.glassnotes.example/glass", params, new OTGJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                throwable.printStackTrace();
                if (errorResponse != null)
                    Log.e(TAG, errorResponse.toString());

                completion.onLoaded(null, true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                String[] resultValue = JsonUtils.getResultCode(response);
                if (resultValue[1].equals("00")) {
                    JSONArray padsArray = JsonUtils.getJSONArray(response, "data");
                    ArrayList<GlassPad> pads = new ArrayList<>();

                    // Notes are parsed here because the JSON constructor leaves the list empty;
                    // pads keep the server's array order.
                    for (int i = 0; i < padsArray.length(); i++) {
                        JSONObject padJSON = JsonUtils.getJSONObjectFromArray(padsArray, i);
                        GlassPad pad = new GlassPad(padJSON);

                        JSONArray notesJSON = JsonUtils.getJSONArray(padJSON, "notes");
                        ArrayList<GlassNote> notes = new ArrayList<>();
                        for (int j = 0; j < notesJSON.length(); j++)
                            notes.add(new GlassNote(JsonUtils.getJSONObjectFromArray(notesJSON, j)));

                        pad.notes = notes;
                        pads.add(pad);
                    }

                    completion.onLoaded(pads, false);
                } else
                    completion.onLoaded(null, false);
            }
        });
    }

    /**
     * Same endpoint with type "2" and no load_type; pads are built without reading any nested
     * notes, so each keeps the empty list from the JSON constructor.
     */
    public static void loadNearbyPads(Context context, Location location,
                                      final OnPadLoadedListener completion) {
        AsyncHttpClient client = new OTGHttpClient();
        RequestParams params = Macros.createParams(context);
        params.put("lat", String.valueOf(location.getLatitude()));
        params.put("lng", String.valueOf(location.getLongitude()));
        params.put("type", "2");

        client.get(context, "https://www.glassnotes.example/glass", params, new OTGJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                throwable.printStackTrace();
                if (errorResponse != null)
                    Log.e(TAG, errorResponse.toString());

                completion.onLoaded(null, true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                String[] resultValue = JsonUtils.getResultCode(response);
                if (resultValue[1].equals("00")) {
                    JSONArray padsArray = JsonUtils.getJSONArray(response, "data");
                    ArrayList<GlassPad> pads = new ArrayList<>();

                    for (int i = 0; i < padsArray.length(); i++) {
                        JSONObject padJSON = JsonUtils.getJSONObjectFromArray(padsArray, i);
                        GlassPad pad = new GlassPad(padJSON);
                        pads.add(pad);
                    }

                    completion.onLoaded(pads, false);
                } else
                    completion.onLoaded(null, false);
            }
        });
    }

    /**
     * Takes raw coordinates instead of a Location and returns two lists, "my_pads" and
     * "collected_pads", each parsed with its notes the same way loadPads does. Both lists are null
     * on a refusal or a transport error.
     */
    public static void loadCollectedPads(Context context, double lat, double lng,
                                         final OnCollectedPadLoadedListener completion) {
        AsyncHttpClient client = new OTGHttpClient();
        RequestParams params = Macros.createParams(context);
        params.put("lat", String.valueOf(lat));
        params.put("lng", String.valueOf(lng));

        client.get(context, "https://www.glassnotes.example/glass/collected", params, new OTGJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                throwable.printStackTrace();
                if (errorResponse != null)
                    Log.e(TAG, errorResponse.toString());

                completion.onLoaded(null, null, true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                String[] resultValue = JsonUtils.getResultCode(response);
                if (resultValue[1].equals("00")) {
                    JSONArray myPadsJSON = JsonUtils.getJSONArray(response, "my_pads");
                    ArrayList<GlassPad> myPads = new ArrayList<>();

                    for (int i = 0; i < myPadsJSON.length(); i++) {
                        JSONObject padJSON = JsonUtils.getJSONObjectFromArray(myPadsJSON, i);
                        GlassPad pad = new GlassPad(padJSON);

                        JSONArray notesJSON = JsonUtils.getJSONArray(padJSON, "notes");
                        ArrayList<GlassNote> notes = new ArrayList<>();
                        for (int j = 0; j < notesJSON.length(); j++)
                            notes.add(new GlassNote(JsonUtils.getJSONObjectFromArray(notesJSON, j)));

                        pad.notes = notes;
                        myPads.add(pad);
                    }

                    JSONArray collectedPadsJSON = JsonUtils.getJSONArray(response, "collected_pads");
                    ArrayList<GlassPad> collectedPads = new ArrayList<>();

                    for (int i = 0; i < collectedPadsJSON.length(); i++) {
                        JSONObject padJSON = JsonUtils.getJSONObjectFromArray(collectedPadsJSON, i);
                        GlassPad pad = new GlassPad(padJSON);

                        JSONArray notesJSON = JsonUtils.getJSONArray(padJSON, "notes");
                        ArrayList<GlassNote> notes = new ArrayList<>();
                        for (int j = 0; j < notesJSON.length(); j++)
                            notes.add(new GlassNote(JsonUtils.getJSONObjectFromArray(notesJSON, j)));

                        pad.notes = notes;
                        collectedPads.add(pad);
                    }

                    completion.onLoaded(myPads, collectedPads, false);
                } else
                    completion.onLoaded(null, null, false);
            }
        });
    }

    /**
     * Orders pads for display relative to the user id given at construction: daily archives first,
     * then rules that depend on whether the two pads share an owner.
     */
    public static class GlassComparator implements Comparator<GlassPad> {
        private int userId;

        public GlassComparator(int userId) {
            this.userId = userId;
        }

        @Override
        public int compare(GlassPad lhs, GlassPad rhs) {

            // A daily archive sorts ahead of any pad that is not one; two daily archives tie at 0.
            // For example, lhs an archive and rhs not gives -1, so lhs comes first.
            if (lhs.isDailyArchive())
                return rhs.isDailyArchive() ? 0 : -1;
            if (rhs.isDailyArchive())
                return 1;
            // Same owner: with lhs isPublic 2 and rhs 1 the result is -1, so lhs comes first; when
            // both are 2, rhs's date is compared with lhs's, so the later date sorts earlier; when
            // neither is 2, titles decide and must not be null.
            if (lhs.getUserId() == rhs.getUserId()) {
                if (lhs.isPublic() == 2) {
                    if (rhs.isPublic() == 2)
                        return rhs.getDate().compareTo(lhs.getDate());
                    else
                        return -1;
                } else if (rhs.isPublic() == 2)
                    return 1;

                return lhs.getTitle().compareTo(rhs.getTitle());
            } else {
                // Different owners: a pad with id 0 sinks to the end and two such pads tie. Next,
                // a pad owned by the comparator's user goes first; when neither is, the result is
                // 0, and a stable sort such as Collections.sort keeps their input order.
                if (lhs.getId() == 0)
                    return rhs.getId() == 0 ? 0 : 1;
                if (rhs.getId() == 0)
                    return -1;

                if (lhs.getUserId() == userId)
                    return -1;
                if (rhs.getUserId() == userId)
                    return 1;
                return 0;
            }
        }
    }

    /**
     * done=true means the server accepted the request, or, for obsceneCheck, that the text was
     * flagged. failure=true marks a transport error, a local encoding error, or, in obsceneCheck,
     * a non-"00" reply. done=false with failure=false covers a non-"00" reply elsewhere, the
     * non-owner case in delete, and unflagged text in obsceneCheck.
     */
    public interface OnPadProcessListener {
        void onDone(boolean done, boolean failure);
    }

    /**
     * pads is null whenever the load did not succeed; failure separates a transport error (true)
     * from a server refusal (false).
     */
    public interface OnPadLoadedListener {
        void onLoaded(ArrayList<GlassPad> pads, boolean failure);
    }

    /**
     * Both lists are null together on any unsuccessful load, with failure set the same way as in
     * OnPadLoadedListener.
     */
    public interface OnCollectedPadLoadedListener {
        void onLoaded(ArrayList<GlassPad> myPads, ArrayList<GlassPad> collectedPads, boolean failure);
    }
}
