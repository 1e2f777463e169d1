package me.garvator.glassnotes.me;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.darsh.multipleimageselect.helpers.Constants;
import com.darsh.multipleimageselect.models.Image;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.general.BaseActivity;
import me.garvator.glassnotes.util.Macros;
import me.garvator.glassnotes.util.UserPref;
import me.garvator.glassnotes.util.Utils;
import me.garvator.glassnotes.util.api.OTGHttpClient;
import me.garvator.glassnotes.util.api.OTGJsonHttpResponseHandler;
import me.garvator.glassnotes.util.media.ImageSelectActivity;
import me.garvator.glassnotes.util.network.JsonUtils;
import me.garvator.glassnotes.util.ui.CircleTransform;

import org.json.JSONObject;

/**
 * Edits the own name and profile photo. Saved on the server, then in UserPref; MeInfoActivity
 * reloads in onResume, so the change shows on return.
 */
public class EditUserProfileActivity extends BaseActivity {

    private static final int INTENT_GALLERY = 1;

    private ImageView profileIv;
    private EditText nameEt;
    private ProgressDialog mProgressDialog;

    /**
     * Local path of a newly picked photo; null while the photo is unchanged.
     */
    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_profile);
        setTitle("Edit Profile");

        profileIv = findViewById(R.id.aeup_profile_imageview);
        nameEt = findViewById(R.id.aeup_name_edittext);

        UserPref pref = new UserPref(this);
        nameEt.setText(pref.getUserName());
        if (!pref.getProfileImage().equals("")) {
            Picasso.with(this).load(pref.getProfileImage()).fit().centerCrop()
                    .transform(new CircleTransform()).into(profileIv);
        }
    }

    public void onPhotoClick(View view) {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (Utils.isPermissionsGranted(this, permissions))
            startGallery();
        else
            ActivityCompat.requestPermissions(this, permissions, INTENT_GALLERY);
    }

    private void startGallery() {
        Intent intent = new Intent(this, ImageSelectActivity.class);
        Constants.limit = 1;
        intent.putExtra("limit", 1);
        startActivityForResult(intent, INTENT_GALLERY);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == INTENT_GALLERY && Utils.isPermissionsGranted(this, permissions))
            startGallery();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INTENT_GALLERY && resultCode == RESULT_OK && data != null) {
            ArrayList<Image> images = data.getParcelableArrayListExtra(Constants.INTENT_EXTRA_IMAGES);
            if (images == null || images.isEmpty())
                return;
            if (images.get(0).path == null) {
                Utils.createAlert(this, "This image is not on the device");
                return;
            }
            photoPath = images.get(0).path;
            Picasso.with(this).load(new File(photoPath)).fit().centerCrop()
                    .transform(new CircleTransform()).into(profileIv);
        }
    }

    public void onSaveClick(View view) {
        String name = nameEt.getText().toString().trim();
        if (name.equals("")) {
            Utils.showInfoDialog(EditUserProfileActivity.this, "Please enter your name", false);
            return;
        }

        RequestParams params = Macros.createParams(this);
        params.put("name", name);
        if (photoPath != null) {
            try {
                params.put("profile_image", Utils.imageToBase64(photoPath, 1));
            } catch (Exception e) {
                e.printStackTrace();
                Utils.showInfoDialog(EditUserProfileActivity.this, "The photo could not be read", false);
                return;
            }
        }

        mProgressDialog = ProgressDialog.show(this, "", "Saving");
        AsyncHttpClient client = new OTGHttpClient();
        client.post(this, "https://www.notes-api.example/update_profile", params, new OTGJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                throwable.printStackTrace();
                mProgressDialog.dismiss();
                Utils.showInfoDialog(EditUserProfileActivity.this, "Network Error, Please check network status", false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // "98" (invalid token) signs the user out.
                super.onSuccess(statusCode, headers, response);
                mProgressDialog.dismiss();
                String[] code = JsonUtils.getResultCode(response);
                if (code[1].equals("00")) {
                    JSONObject data = JsonUtils.getJsonObject(response, "data");
                    UserPref pref = new UserPref(EditUserProfileActivity.this);
                    pref.setUserName(JsonUtils.getJSONString(data, "name"));
                    pref.setProfileImage(JsonUtils.getJSONString(data, "profile_image_dir"));
                    setResult(RESULT_OK);
                    finish();
                } else if (!code[1].equals("98")) {
                    Utils.showInfoDialog(EditUserProfileActivity.this, "Error, please try again", false);
                }
            }
        });
    }
}
