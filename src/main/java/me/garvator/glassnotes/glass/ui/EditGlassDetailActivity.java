/*
 * Lets the user change an existing pad's cover image, title and public or private visibility,
 * delete the pad, or move on to its notes editor. The pad arrives as the "glass" extra and is
 * changed in place only when Next passes its check. It is then handed to the next screen with
 * request code 0, and that screen's OK result is passed straight back to this screen's caller. A
 * new cover goes through a permission check, a one-image picker and then a rectangular crop, and
 * the crop's file path is held in path until Next copies it onto the pad. A successful delete
 * reports back with RESULT_FIRST_USER instead.
 */
package me.garvator.glassnotes.glass.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import me.garvator.glassnotes.glass.objects.GlassPad;
import me.garvator.glassnotes.glass.ui.create.AnyNotesActivity;
import me.garvator.glassnotes.util.UserPref;
import me.garvator.glassnotes.util.Utils;
import me.garvator.glassnotes.util.media.ImageSelectActivity;
import me.garvator.glassnotes.util.ui.TypefaceSpan;

public class EditGlassDetailActivity extends BaseActivity{

    /**
     * The pad being edited. It is read once from the intent in onCreate, and its title, visibility
     * and cover are overwritten only when Next passes validation.
     */
    private GlassPad pad;

    @BindView(R.id.aegd_profile_imageview) ImageView profileIv;
    @BindView(R.id.aegd_title_edittext) EditText titleEt;
    @BindView(R.id.aegd_public_imageview) ImageView publicIv;
    @BindView(R.id.aegd_private_imageview) ImageView privateIv;
    @BindView(R.id.aegd_target_textview) TextView targetTv;
    @BindView(R.id.aegd_remove_target_imageview) ImageView removeTargetIv;

    /**
     * Request code for the image picker. Its result starts the crop step, whose own result comes
     * back under the crop library's request code.
     */
    private static final int INTENT_GALLERY = 1;

    /**
     * File path of the latest cropped cover image. It stays null until a crop returns OK, and once
     * set it replaces the pad's existing cover on Next.
     */
    private String path;
    /**
     * Visibility picked on this screen: 1 for public, 0 for private. Next stores 1 on the pad as 1
     * and any other value as 2.
     */
    private int isPublic;

    private static final int SELECT_SHARING = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_glass_detail);
        setTitle("EDIT");
        // Binding must come after setContentView, because it looks the annotated views up in the
        // inflated layout and the required lookups fail if they are not there.
        ButterKnife.bind(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The caller must supply the pad under "glass". getParcelableExtra returns null when the
        // extra is absent, and the first getProfileImage call below would then throw.
        pad = getIntent().getParcelableExtra("glass");
        // An empty cover string means the pad has no image yet, so the view keeps its layout
        // default instead of loading an empty path.
        if(!pad.getProfileImage().equals("")) {
            Picasso.with(this).load(pad.getProfileImage()).fit().centerCrop().into(profileIv);
        }
        titleEt.setText(pad.getTitle());

        titleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit rebuilds the options menu, so onCreateOptionsMenu can add or drop the
                // Next item as the title becomes empty or non-empty.
                supportInvalidateOptionsMenu();
            }
        });

        // The pad's stored values 0 (the options screen's private) and 2 mean private. The field
        // isPublic keeps its default 0 here, which is this screen's private value.
        if(pad.isPublic() == 0 || pad.isPublic() == 2){
            privateIv.setImageResource(R.mipmap.ic_glass_private_selected);
        }else {
            // Passing the public view runs the same handler as a tap. That sets isPublic to 1 and
            // swaps both icons.
            onVisibilityChange(findViewById(R.id.aegd_public_imageview));
        }

        // A pad saved as private through this screen is stored as 2, so when it is opened again
        // the public icon is disabled and dimmed and cannot be chosen here.
        if(pad.isPublic() == 2){
            publicIv.setEnabled(false);
            publicIv.setAlpha(0.3f);
        }

        ((TextView) findViewById(R.id.aegd_type_first_indicator)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/MuliBold.ttf"));
        ((TextView) findViewById(R.id.aegd_type_second_indicator)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/MuliBold.ttf"));
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        // Next appears only while the title is non-empty. A blank title leaves the menu without
        // it, which keeps an empty name from being saved.
        if (!titleEt.getText().toString().equals(""))
            inflater.inflate(R.menu.menu_add_glass_note, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home)
            finish();
        else if(id == R.id.magn_next){
            // Validation looks only at the cover: either a new crop path or an existing cover
            // image lets Next proceed.
            if((path == null || path.equals("")) && pad.getProfileImage().equals("")){
                Utils.createAlert(this, "Pad name and Cover photo must not be empty.");
            }else {
                pad.setTitle(titleEt.getText().toString());
                // Only an explicit public choice is stored as 1. The private choice 0 is saved as
                // 2, so a pad saved here as private reopens with public disabled.
                if(isPublic == 1) {
                    pad.setPublic(isPublic);
                }else{
                    pad.setPublic(2);
                }
                if(path != null && !path.equals(""))
                    pad.setProfileImage(path);
                // Both note editors receive the updated pad under the same "glass" key and the
                // same request code 0, so onActivityResult handles either one the same way.
                if(pad.isExpressionNotes()){
                    Intent intent = new Intent(this, EditGlassActivity.class);
                    intent.putExtra("glass", pad);
                    startActivityForResult(intent, 0);
                }else {
                    Intent intent = new Intent(this, AnyNotesActivity.class);
                    intent.putExtra("glass", pad);
                    startActivityForResult(intent, 0);
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 is the notes editor started from Next. Its OK result and data are relayed to
        // this screen's caller, and the edit screen then closes.
        if(requestCode == 0 && resultCode == RESULT_OK){
            setResult(RESULT_OK, data);
            finish();
        }else {
            if (resultCode == RESULT_OK) {
                if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    Uri uri = result.getUri();
                    // The crop result's URI is turned into a file path, which is saved with the
                    // pad, while the URI itself is loaded for the preview.
                    path = Utils.getPath(uri);
                    Picasso.with(this).load(uri).fit().centerCrop().into(profileIv);
                } else if (requestCode == INTENT_GALLERY) {
                    ArrayList<Image> images = data.getParcelableArrayListExtra(Constants.INTENT_EXTRA_IMAGES);

                    // The picker is limited to one image, so only the first entry is used. It goes
                    // to the crop screen as a fixed 89:126 rectangle, and that result comes back
                    // through the crop request code handled above.
                    Uri uri = Uri.fromFile(new File(images.get(0).path));
                    CropImageView.CropShape shape = CropImageView.CropShape.RECTANGLE;
                    CropImage.activity(uri).setCropShape(shape).setAspectRatio(89, 126).start(this);
                }
            }
        }
    }


    /**
     * Both icons route here, and the view's id picks the value. Both icons are first reset to
     * unselected and then only the chosen one is marked, so exactly one shows as selected after a
     * tap.
     */
    @OnClick({R.id.aegd_public_imageview, R.id.aegd_private_imageview})
    void onVisibilityChange(View v){
        switch (v.getId()){
            case R.id.aegd_public_imageview:
                isPublic = 1;
                break;
            case R.id.aegd_private_imageview:
                isPublic = 0;
                break;
            default:
                isPublic = 2;
        }

        publicIv.setImageResource(R.mipmap.ic_glass_public_unselected);
        privateIv.setImageResource(R.mipmap.ic_glass_private_unselected);

        if(isPublic == 1) publicIv.setImageResource(R.mipmap.ic_glass_public_selected);
        else if(isPublic == 0) privateIv.setImageResource(R.mipmap.ic_glass_private_selected);
    }

    @OnClick(R.id.aegd_delete_textview)
    void onDeleteClick(){
        // Confirmation dialog: only its OK button starts the delete, while Cancel just dismisses
        // it.
        final View view = Utils.createInfoDialog(this, getResources().getString(R.string.sure));
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setView(view);
        final AlertDialog dialog = builderSingle.create();
        dialog.show();

        view.findViewById(R.id.dai_vertical_border).setVisibility(View.VISIBLE);
        view.findViewById(R.id.dai_ok_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        final ProgressDialog progressDialog = ProgressDialog.show(EditGlassDetailActivity.this, "", "Deleting");
                        // The progress dialog stays up until the delete callback runs. A network
                        // error shows the base screen's error state; a completed delete that did
                        // not succeed leaves the screen open.
                        pad.delete(EditGlassDetailActivity.this, new GlassPad.OnPadProcessListener() {
                            @Override
                            public void onDone(boolean success, boolean networkError) {
                                progressDialog.dismiss();
                                if(networkError) showNetworkError();
                                else {
                                    hideNetworkError();
                                    if (success) {
                                        // RESULT_FIRST_USER differs from RESULT_OK, which is sent
                                        // back after a completed edit.
                                        setResult(RESULT_FIRST_USER);
                                        finish();
                                    }
                                }
                            }
                        });
                    }
                });

        Button cancelButton = view.findViewById(R.id.dai_cancel_button);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens the one-image picker once both storage permissions are granted. If the platform asks
     * for a rationale, an explanation dialog is shown first and its OK requests the permissions;
     * otherwise they are requested at once. A grant comes back through onRequestPermissionsResult,
     * which calls this method again.
     */
    @OnClick(R.id.aegd_profile_imageview)
    void startGallery() {

        //Gallery
        String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if(Utils.isPermissionsGranted(EditGlassDetailActivity.this, permissions)){
            Intent intent = new Intent(EditGlassDetailActivity.this, ImageSelectActivity.class);
            // The library's shared limit field and the intent extra are both set to 1. This
            // matches onActivityResult, which uses only the first returned image.
            Constants.limit = 1;
            intent.putExtra("limit", 1);
            startActivityForResult(intent, INTENT_GALLERY);
        }else if(Utils.shouldShowPermissionRationale(EditGlassDetailActivity.this, permissions)){
            final View view = Utils.createInfoDialog(this, "Quillbox needs permission to access your media.");
            AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
            builderSingle.setView(view);
            final AlertDialog dialog = builderSingle.create();
            dialog.show();

            view.findViewById(R.id.dai_ok_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    requestPermissions(1);
                }
            });
        }else{
            requestPermissions(1);
        }
    }


    @OnClick(R.id.aegd_info_imageview)
    void showInfoAlert(){
        View view = Utils.createInfoDialog(this, "");
        TextView tv = view.findViewById(R.id.dai_info_textview);
        tv.setGravity(Gravity.LEFT);
        // The info text follows the stored base language. Any value other than the four listed
        // falls back to English.
        String lang = new UserPref(this).getBaseLanguage();

        String firstPortion, secondPortion;
        if(lang.equals("Korean")){
            firstPortion = "위치내에있는 모든 유저들이 당신의  Glass Notes를 볼 수 있습니다.\n\n";
            secondPortion = "오직 당신만이 당신의 Glass Notes를 볼 수 있습니다. 위치기반이 아니기 때문에 어디에 있든 보입니다.";
        }else if(lang.equals("Japanese")){
            firstPortion = "その場所にいるすべての人がGlass Notesを見ることができます。\n\n";
            secondPortion = "あなただけが見ることのできるガラスノート。ロケーションに関係なくどこからでもチェックできます。";
        }else if(lang.equals("Chinese")){
            firstPortion = "每个人都可以在该位置看到您的Glass Notes。\n\n";
            secondPortion = "只有你可以看到你的Glass notes 它不是根据位置的，因此可以从任何地方看到它.";
        }else if(lang.equals("Portuguese")){
            firstPortion = "Todos no local podem ver seu Glass Notes.\n\n";
            secondPortion = "Só você pode ver suas Notas de Vidro. Não é baseado em localização, por isso é visível de qualquer lugar.";
        }else{
            firstPortion = "Everybody in the location can see your Glass Notes. \n\n";
            secondPortion = "Only you can see your Glass Notes. It is not location-based, so it is visible from anywhere.";
        }

        // The two headings stay in English for every language. Each heading is appended in the
        // bold face and each body in the regular face, with one span per appended piece.
        SpannableString sspBold = new SpannableString("Public\n");
        sspBold.setSpan(new TypefaceSpan("MuliBold.ttf"), 0, sspBold.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.append(sspBold);
        SpannableString ssp = new SpannableString(firstPortion);
        ssp.setSpan(new TypefaceSpan("MuliRegular.ttf"), 0, ssp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.append(ssp);
        sspBold = new SpannableString("Only for me\n");
        sspBold.setSpan(new TypefaceSpan("MuliBold.ttf"), 0, sspBold.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.append(sspBold);
        ssp = new SpannableString(secondPortion);
        ssp.setSpan(new TypefaceSpan("MuliRegular.ttf"), 0, ssp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.append(ssp);

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setView(view);
        final AlertDialog dialog = builderSingle.create();
        dialog.show();

        Button okButton = view.findViewById(R.id.dai_ok_button);
        okButton.setText("Okay");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks for permissions under request code 1. Action 1 asks for the two storage permissions,
     * and any other action adds the camera.
     */
    private void requestPermissions(int action){
        if(action == 1) {
            String permissions[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, permissions, 1);
        }else{
            String permissions[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1 with two permissions is the storage request from startGallery. If both
        // are now granted, startGallery runs again and this time opens the picker; otherwise an
        // alert explains that photos cannot be added.
        if(requestCode == 1){
            if(permissions.length == 2){
                if(Utils.isPermissionsGranted(this, permissions)) startGallery();
                else Utils.createAlert(this, "Adding photo will not work without storage permission");
            }else{
                // Any other count is treated as a refusal, including the empty arrays Android
                // returns when the request is interrupted.
                Utils.createAlert(this, "Adding photo will not work without storage permission");
            }
        }else{
            if(permissions.length == 3){
                if(Utils.isPermissionsGranted(this, permissions)) startGallery();
                else Utils.createAlert(this, "Adding photo from camera will not work without storage permission");
            }else{
                Utils.createAlert(this, "Adding photo from camera will not work without storage permission");
            }
        }
    }
}
