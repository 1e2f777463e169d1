/*
 * Collects a title, cropped cover photo and visibility for a new GlassPad, then hands the pad to a
 * note-adding screen. onCreate reads intent extras that preset the title, visibility, note type,
 * existing notes and location. Choosing a cover runs a permission check, then the image picker,
 * then a 89:126 crop, and the resulting file path is stored in path. The Next menu item validates
 * title and path, builds the pad and starts the next screen with request code 0. An OK result from
 * that screen is passed back to this activity's caller as its own result, and this activity then
 * finishes.
 */
package me.garvator.glassnotes.glass.ui.create;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.darsh.multipleimageselect.helpers.Constants;
import com.darsh.multipleimageselect.models.Image;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.general.BaseActivity;
import me.garvator.glassnotes.glass.objects.GlassNote;
import me.garvator.glassnotes.glass.objects.GlassPad;
import me.garvator.glassnotes.util.UserPref;
import me.garvator.glassnotes.util.Utils;
import me.garvator.glassnotes.util.media.ImageSelectActivity;
import me.garvator.glassnotes.util.ui.TypefaceSpan;

public class CreateGlassActivity extends BaseActivity {
    /**
     * Request code for the image picker, checked in onActivityResult beside the crop library's
     * request code and 0 for the next screen.
     */
    private static final int INTENT_GALLERY = 1;
    private static final int SELECT_SHARING = 2;
    private Location location;
    /**
     * File path of the cropped cover; it stays null until a crop succeeds, and Next refuses to
     * continue while it is null or empty.
     */
    private String path;
    /**
     * Notes from the "sentences" extra, or null when absent; when present they are appended to the
     * new pad.
     */
    private ArrayList<GlassNote> notes;
    private boolean translationEnabled;
    /**
     * Note kind from the "type" extra, defaulting to 1. The value 1 makes an expression-note pad,
     * and any other value sends the pad to AnyNotesActivity.
     */
    private int type;
    @BindView(R.id.acg_profile_imageview)
    ImageView profileIv;
    @BindView(R.id.acg_title_edittext)
    EditText titleEt;
    @BindView(R.id.acg_target_textview)
    TextView targetTv;
    @BindView(R.id.acg_remove_target_imageview)
    ImageView removeTargetIv;
    @BindView(R.id.acg_public_imageview)
    ImageView publicIv;
    @BindView(R.id.acg_private_imageview)
    ImageView privateIv;
    // 1 = public, 0 = private, 2 = other
    private int isPublic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_glass);
        setTitle("CREATE");
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setElevation(0);
        }
        // Binding must follow setContentView because the annotated fields are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        if (getIntent().hasExtra("location"))
            location = getIntent().getParcelableExtra("location");
        type = getIntent().getIntExtra("type", 1);
        notes = (ArrayList<GlassNote>) getIntent().getSerializableExtra("sentences");
        translationEnabled = getIntent().getBooleanExtra("translation", true);
        String title = getIntent().getStringExtra("preTitle");
        if (title != null) {
            titleEt.setText(title);
        }
        isPublic = 1;
        // The tag-along flow locks the pad to private: the private icon is selected, and the
        // public icon is disabled and dimmed to 30% alpha.
        if (getIntent().getBooleanExtra("addTagAlong", false)) {
            isPublic = 0;
            onVisibilityChange(findViewById(R.id.acg_private_imageview));
            publicIv.setEnabled(false);
            publicIv.setAlpha(0.3f);
        }
        // Supplied notes also start the pad as private, but the public icon stays usable.
        if (notes != null) {
            onVisibilityChange(findViewById(R.id.acg_private_imageview));
        }
        ((TextView) findViewById(R.id.acg_type_first_indicator)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/MuliBold.ttf"));
        ((TextView) findViewById(R.id.acg_type_third_indicator)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/MuliBold.ttf"));
        // Backing out reports a cancel; only an OK result from the next screen replaces this in
        // onActivityResult.
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_add_glass_note, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.magn_next) {
            String title = titleEt.getText().toString();
            // Example: a title of "Trip" with no cover photo chosen leaves path null, so the alert
            // is shown and no pad is created.
            if (title.equals("") || path == null || path.equals("")) {
                Utils.createAlert(this, "Pad name and cover photo must not be empty.");
            } else {
                GlassPad pad = new GlassPad(title);
                // Only public (1) is stored as is. Private (0) and any other value are both stored
                // on the pad as 2.
                if (isPublic == 1) {
                    pad.setPublic(isPublic);
                } else {
                    pad.setPublic(2);
                }
                pad.setExpressionNotes(type == 1);
                pad.setProfileImage(path);
                if (notes != null) {
                    pad.getNotes().addAll(notes);
                }
                if (pad.isExpressionNotes()) {
                    Intent intent = new Intent(this, AddGlassNotesActivity.class);
                    intent.putExtra("glass", pad);
                    if (location != null)
                        intent.putExtra("location", location);
                    intent.putExtra("translation", translationEnabled);
                    // Request code 0 is what onActivityResult checks to forward the final result
                    // upward.
                    startActivityForResult(intent, 0);
                } else {
                    Intent intent = new Intent(this, AnyNotesActivity.class);
                    intent.putExtra("glass", pad);
                    if (location != null)
                        intent.putExtra("location", location);
                    startActivityForResult(intent, 0);
                }
            }
        }
        // The superclass is still called after finish() and after starting the next screen.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the next screen's data through unchanged, so this activity's caller receives the
        // created pad result directly.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (resultCode == RESULT_OK) {
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                Uri resultUri = result.getUri();
                path = Utils.getPath(resultUri);
                // Picasso fits and center-crops the image into the cover view; path keeps the file
                // path used later for the pad.
                Picasso.with(this).load(resultUri).fit().centerCrop().into(profileIv);
            } else if (requestCode == INTENT_GALLERY) {
                // Only the first selected image is used; startGallery limits the picker to one.
                ArrayList<Image> images = data.getParcelableArrayListExtra("images");
                // The 89:126 ratio gives a portrait cover, for example 890 by 1260 pixels.
                CropImage.activity(Uri.fromFile(new File(
                        images.get(0).path)))
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .setAspectRatio(89, 126)
                        .start(this);
            }
        }
    }

    @OnClick({R.id.acg_private_imageview, R.id.acg_public_imageview})
    void onVisibilityChange(View view) {
        // Any view other than the two icons maps to 2, which highlights neither icon.
        int id = view.getId();
        if (id == R.id.acg_public_imageview) {
            isPublic = 1;
        } else if (id == R.id.acg_private_imageview) {
            isPublic = 0;
        } else {
            isPublic = 2;
        }
        // Both icons are reset first so that only the chosen one ends up highlighted.
        publicIv.setImageResource(R.mipmap.ic_glass_public_unselected);
        privateIv.setImageResource(R.mipmap.ic_glass_private_unselected);
        if (isPublic == 1) {
            publicIv.setImageResource(R.mipmap.ic_glass_public_selected);
        } else if (isPublic == 0) {
            privateIv.setImageResource(R.mipmap.ic_glass_private_selected);
        }
    }

    @OnClick(R.id.acg_remove_target_imageview)
    void onRemoveTargetClick() {
        // Confirms before switching away from the current visibility; only "Yes, Undo" changes
        // anything, and it always selects private.
        View view = Utils.createInfoDialog(this, "Undo Sharing?");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        view.findViewById(R.id.dai_vertical_border).setVisibility(View.VISIBLE);
        Button ok = view.findViewById(R.id.dai_ok_button);
        ok.setText("Yes, Undo");
        ok.setTextColor(Color.parseColor("#FFFF1600"));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                onVisibilityChange(findViewById(R.id.acg_private_imageview));
            }
        });
        Button cancel = view.findViewById(R.id.dai_cancel_button);
        cancel.setVisibility(View.VISIBLE);
        cancel.setText("No");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @OnClick(R.id.acg_change_profile_imageview)
    void startGallery() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Without the storage permissions, a rationale dialog is shown first when the system
        // advises it; otherwise permission is requested directly.
        if (!Utils.isPermissionsGranted(this, permissions)) {
            if (Utils.shouldShowPermissionRationale(this, permissions)) {
                View view = Utils.createInfoDialog(this, "GARVATOR needs permission to access your media.");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(view);
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();
                Button button = view.findViewById(R.id.dai_ok_button);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        // The dialog stays on screen until OK is tapped, so the system request
                        // starts only after the user reads the reason.
                        requestPermissions(1);
                    }
                });
            } else {
                requestPermissions(1);
            }
        } else {
            Intent intent = new Intent(this, ImageSelectActivity.class);
            // The limit is set both on the picker library's shared static Constants and as an
            // intent extra.
            Constants.limit = 1;
            intent.putExtra("limit", 1);
            startActivityForResult(intent, INTENT_GALLERY);
        }
    }

    @OnClick(R.id.acg_info_imageview)
    void showInfoAlert() {
        String publicMessage;
        String privateMessage;
        View view = Utils.createInfoDialog(this, "");
        TextView messageTv = view.findViewById(R.id.dai_info_textview);
        messageTv.setGravity(Gravity.LEFT);
        // Any language not listed here, including English, gets the English text.
        String lang = new UserPref(this).getBaseLanguage();
        if (lang.equals("Korean")) {
            publicMessage = "위치내에있는 모든 유저들이 당신의  Glass Notes를 볼 수 있습니다.\n\n";
            privateMessage = "오직 당신만이 당신의 Glass Notes를 볼 수 있습니다. 위치기반이 아니기 때문에 어디에 있든 보입니다.";
        } else if (lang.equals("Japanese")) {
            publicMessage = "その場所にいるすべての人がGlass Notesを見ることができます。\n\n";
            privateMessage = "あなただけが見ることのできるガラスノート。ロケーションに関係なくどこからでもチェックできます。";
        } else if (lang.equals("Chinese")) {
            publicMessage = "每个人都可以在该位置看到您的Glass Notes。\n\n";
            privateMessage = "只有你可以看到你的Glass notes 它不是根据位置的，因此可以从任何地方看到它.";
        } else if (lang.equals("Portuguese")) {
            publicMessage = "Todos no local podem ver seu Glass Notes.\n\n";
            privateMessage = "Só você pode ver suas Notas de Vidro. Não é baseado em localização, por isso é visível de qualquer lugar.";
        } else {
            publicMessage = "Everybody in the location can see your Glass Notes. \n\n";
            privateMessage = "Only you can see your Glass Notes. It is not location-based, so it is visible from anywhere.";
        }
        // Four spans are appended in order: a bold heading, a regular body, then the same again
        // for the private option. The public body ends with a blank line that separates the two
        // sections.
        SpannableString span = new SpannableString("Public\n");
        span.setSpan(new TypefaceSpan("MuliBold.ttf"), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageTv.append(span);
        span = new SpannableString(publicMessage);
        span.setSpan(new TypefaceSpan("MuliRegular.ttf"), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageTv.append(span);
        span = new SpannableString("Only for me - Tag Along\n");
        span.setSpan(new TypefaceSpan("MuliBold.ttf"), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageTv.append(span);
        span = new SpannableString(privateMessage);
        span.setSpan(new TypefaceSpan("MuliRegular.ttf"), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageTv.append(span);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Button ok = view.findViewById(R.id.dai_ok_button);
        ok.setText("Okay");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Request code 1 asks for storage only, and any other value adds CAMERA. Both branches pass 1
     * to the system as the request code.
     */
    private void requestPermissions(int requestCode) {
        if (requestCode == 1)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        else
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A grant here calls startGallery again, and this time it opens the picker because the
        // permissions are now held.
        if (requestCode != 1) {
            if (permissions.length == 3 && Utils.isPermissionsGranted(this, permissions)) {
                startGallery();
            } else
                Utils.createAlert(this, "Adding photo from camera will not work without storage permission");
        } else {
            // With code 1 the request held exactly two permissions, so a different count or any
            // denial shows the alert instead.
            if (permissions.length == 2 && Utils.isPermissionsGranted(this, permissions)) {
                startGallery();
            } else
                Utils.createAlert(this, "Adding photo will not work without storage permission");
        }
    }
}
