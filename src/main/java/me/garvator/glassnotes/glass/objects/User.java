/*
 * Holds a user profile parsed from server JSON and is Serializable so it can be passed between
 * components. Two users are equal when their ids match, whatever their other fields hold, so
 * collections treat profiles with the same id as one user.
 */
package me.garvator.glassnotes.glass.objects;

import java.io.Serializable;
import java.util.ArrayList;

import me.garvator.glassnotes.util.network.JsonUtils;

import org.json.JSONObject;

public class User implements Serializable {
    private static final String TAG = "User Object";

    public int id;
    public String name;
    public String profileImage;
    public String language;
    public String location;
    public int activityPoints;
    public boolean isFollowing;
    public boolean isClassInstructor;

    public User(){}
    public User(JSONObject user) {
        this.id = JsonUtils.getJSONInt(user, "user_id");
        this.name = JsonUtils.getJSONString(user, "name");
        this.profileImage = JsonUtils.getJSONString(user, "profile_image_dir");
        this.language = JsonUtils.getJSONString(user, "base_language");
        this.location = JsonUtils.getJSONString(user, "location");
        this.activityPoints = JsonUtils.getJSONInt(user, "activity_points");
        // The server sends these flags as integers. Only the value 1 gives true; 0 or any other
        // number gives false.
        this.isFollowing = (JsonUtils.getJSONInt(user, "check_following") == 1);
        this.isClassInstructor = (JsonUtils.getJSONInt(user, "is_instructor") == 1);
    }

    @Override
    public boolean equals(Object obj) {
        // Compares ids only, so two User objects with different names but the same id are equal.
        if (obj instanceof User) {
            return ((User)obj).id == this.id;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Returning the id keeps hashCode consistent with equals, which uses only the id.
        return id;
    }

    //== callbacks ==
    public interface UsersLoaded {
        void onLoaded(ArrayList<User> users, boolean hasMore);
    }

    public interface UserInteractionFinished {
        void onDone();
    }
}
