/*
 * Registration page offering two routes: a Facebook login, whose profile fields come from a Graph
 * request, and an email form checked locally. Both routes post form parameters through
 * loginOrRegisterWithUrlAndParams. LoginResponseHandler then reads a two-part result code from the
 * JSON reply, stores the user data and opens the next screen or shows an error dialog.
 * mProgressDialog is shown when a request starts and dismissed by the handler, and callbackManager
 * links the Facebook button to onActivityResult. The page also builds the terms text with two
 * tappable links and asks for camera permission before opening GlassActivity.
 */
package me.garvator.glassnotes.auth;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.glass.ui.GlassActivity;
import me.garvator.glassnotes.glass.ui.GlassPermissionActivity;
import me.garvator.glassnotes.me.ChooseBaseLanguageActivity;
import me.garvator.glassnotes.util.Constants;
import me.garvator.glassnotes.util.UserPref;
import me.garvator.glassnotes.util.Utils;
import me.garvator.glassnotes.util.network.JsonUtils;

import org.json.JSONObject;

public class LoginRegisterFragment extends Fragment {

    private static final String TAG = "Login Register Fragment";

    /**
     * Created by loginOrRegisterWithUrlAndParams and dismissed by either handler outcome; the
     * success path also resets it to null.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Created in onCreateView. onActivityResult forwards to it, so it must exist before a Facebook
     * result arrives.
     */
    private CallbackManager callbackManager;
    private LoginButton loginButton;
    private EditText mNameEt;
    private EditText mEmailEt;
    private EditText mPasswordEt;

    @BindView(R.id.flr_create_account_textview) TextView createAccountTv;
    @BindView(R.id.flr_terms_textview) TextView termsTv;

    /**
     * Hidden by normalRegister when an email registration starts.
     */
    @BindView(R.id.flr_gdpr_container) RelativeLayout gdprCt;
    @BindView(R.id.flr_gdpr_title_textview) TextView gdprTitleTv;
    @BindView(R.id.flr_i_agree_textview) TextView gdprAgreeTv;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_login_register, container, false);
        ButterKnife.bind(this, rootView);

        // Loads the bold font from assets on every view creation; createFromAsset throws if the
        // file is absent.
        createAccountTv.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/MuliBold.ttf"));

        loginButton = rootView.findViewById(R.id.flr_facebook);
        // Read permission for email is what lets the Graph request below return the email field.
        // setFragment routes the login result to this fragment's onActivityResult rather than the
        // activity's.
        loginButton.setReadPermissions(Arrays.asList("email", "public_profile"));
        loginButton.setFragment(this);
        // The visible tap target is an image that forwards its click to the Facebook LoginButton,
        // which runs the login.
        rootView.findViewById(R.id.flr_facebook_imageview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginButton.performClick();
            }
        });

        callbackManager = CallbackManager.Factory.create();
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // After login, a "me" request with the returned access token asks for only id,
                // name and email. Its callback passes those values to facebookLogin, and
                // executeAsync sends the request without blocking the UI thread.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                String facebookId = JsonUtils.getJSONString(object, "id");
                                String name = JsonUtils.getJSONString(object, "name");
                                String email = JsonUtils.getJSONString(object, "email");
                                facebookLogin(facebookId, name, email);
                            }
                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            // A cancelled Facebook login does nothing, leaving the form as it was.
            @Override
            public void onCancel() {}

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
                displayInfoDialog("Error, please try again");
            }
        });

        mNameEt = rootView.findViewById(R.id.flr_name);
        mEmailEt = rootView.findViewById(R.id.flr_email);
        mPasswordEt = rootView.findViewById(R.id.flr_password);

        rootView.findViewById(R.id.flr_register_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mNameEt.getText().toString();
                String email = mEmailEt.getText().toString();
                String password = mPasswordEt.getText().toString();

                // Checks run in order and stop at the first failure. A 6-character password is
                // rejected before the email is looked at; "abc1234", with 7 characters, passes.
                // The name is not checked, so an empty name is sent as is.
                if (password.length() < 7)
                    displayInfoDialog("Password should be at least 7 characters");
                else if (!Utils.isValidEmail(email))
                    displayInfoDialog("Email is in invalid format");
                else {
                    normalRegister(name, email, password);
                }
            }
        });

        // The terms line is assembled from five pieces: plain text, a coloured link, " and ", a
        // second link and closing text. setText starts it, and each append adds a piece with its
        // spans kept.
        SpannableString spannableString = new SpannableString("By creating your account, you agree to the ");
        termsTv.setText(spannableString);

        spannableString = new SpannableString("Terms of Use");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF06ACEE")), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Tapping opens the page in a browser through ACTION_VIEW. updateDrawState turns off the
        // default underline, so the link is marked only by its colour.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://notesvendor.example/terms.html"));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsTv.append(spannableString);

        spannableString = new SpannableString(" and ");
        termsTv.append(spannableString);

        spannableString = new SpannableString("Privacy Policy");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF06ACEE")), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://notesvendor.example/privacy.html"));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsTv.append(spannableString);

        // The non-breaking spaces keep the email address attached to the words beside it when the
        // text wraps.
        spannableString = new SpannableString(" of NOTESVENDOR. If you have any questions about our Privacy Policy, please contact us at\u00A0support@notesvendor.example.\u00A0");
        termsTv.append(spannableString);

        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans, and
        // neither link would open.
        termsTv.setMovementMethod(LinkMovementMethod.getInstance());

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the Facebook login result to the SDK, which then calls the FacebookCallback
        // registered in onCreateView.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows message in the shared info layout, and the OK button inside that view dismisses the
     * dialog. Building the dialog needs a non-null activity.
     */
    private void displayInfoDialog(String message) {
        View rootView = Utils.createInfoDialog(getActivity(), message);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(rootView);
        final AlertDialog dialog = builder.create();
        dialog.show();
        rootView.findViewById(R.id.dai_ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Facebook route: type "1" plus the Graph id, name and email go to the login endpoint. The
     * handler then tells a new account from an existing one by the "is_new" flag in the reply.
     */
    private void facebookLogin(String id, String name, String email) {
        RequestParams params = new RequestParams();
        params.put("type", "1");
        params.put("facebook_id", id);
        params.put("name", name);
        params.put("email", email);
        loginOrRegisterWithUrlAndParams("https://www.notesvendor-api.example/login", params);
    }

    /**
     * Hiding the keyboard is best effort: a failure is printed and registration goes on. The email
     * route sends type "0" with name, email and password to the register endpoint.
     */
    private void normalRegister(String name, String email, String password) {
        try {
            View rootView = getView().getRootView();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        gdprCt.setVisibility(View.GONE);
        RequestParams params = new RequestParams();
        params.put("type", "0");
        params.put("name", name);
        params.put("email", email);
        params.put("password", password);
        loginOrRegisterWithUrlAndParams("https://www.notesvendor-api.example/register", params);
    }

    /**
     * Shared by both routes. It shows the progress dialog, adds the os field and an empty push_key
     * to params, and posts asynchronously with a new client for each request. An exception while
     * starting is only printed.
     */
    private void loginOrRegisterWithUrlAndParams(String url, RequestParams params) {
        try {
            mProgressDialog = ProgressDialog.show(getActivity(), "", "Register");
            params.put("os", "1");
            params.put("push_key", "");
            AsyncHttpClient client = new AsyncHttpClient();
            client.post(url, params, new LoginResponseHandler());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the reply's user data and opens ChooseBaseLanguageActivity as a first login.
     * FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance of it, and the host
     * activity then finishes.
     */
    private void authFinished(JSONObject data) {
        new UserPref(getActivity()).setUserData(data);

        Intent intent = new Intent(getActivity(), ChooseBaseLanguageActivity.class);
        intent.putExtra("type", Constants.BaseLanguageChooseType.FIRST_LOGIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Same as authFinished, but it also calls transferUserData after storing the data. The handler
     * uses it for a new account from either route.
     */
    private void registerAuthFinished(JSONObject data) {
        UserPref userPref = new UserPref(getActivity());
        userPref.setUserData(data);
        userPref.transferUserData(getActivity());

        Intent intent = new Intent(getActivity(), ChooseBaseLanguageActivity.class);
        intent.putExtra("type", Constants.BaseLanguageChooseType.FIRST_LOGIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    /**
     * First case: with camera and both location permissions granted, GlassActivity opens and the
     * host finishes. Second case: without all three, but once the location message has been seen,
     * only the camera matters, and GlassActivity opens while the host stays. Third case: otherwise
     * GlassPermissionActivity takes over and the host finishes.
     */
    private void startGlassActivity() {
        if (Utils.isPermissionsGranted(getActivity(), new String[]{Manifest.permission.CAMERA,Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
            Intent intent = new Intent(getActivity(), GlassActivity.class);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.righttoleft, R.anim.stable);
            getActivity().finish();

        } else if (new UserPref(getActivity()).isLocationMessageSeen()) {
            // Without camera permission, it shows the rationale dialog when the platform advises
            // one and otherwise asks directly. Either way the answer reaches
            // onRequestPermissionsResult.
            if (Utils.isPermissionsGranted(getActivity(), new String[]{Manifest.permission.CAMERA})) {
                Intent intent = new Intent(getActivity(), GlassActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.righttoleft, R.anim.stable);
            } else if (Utils.shouldShowPermissionRationale(getActivity(), new String[]{Manifest.permission.CAMERA}))
                showRequestPermissionRationale("NOTESVENDOR needs permission to access your camera.", 0);
            else
                requestCameraPermission();
        } else {
            Intent intent = new Intent(getActivity(), GlassPermissionActivity.class);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }
    
    private void showRequestPermissionRationale(String message, final int requestCode) {
        View rootView = Utils.createInfoDialog(getActivity(), message);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(rootView);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The click handler reaches the fragment through a weak reference, so the dialog does not
        // keep the fragment alive.
        final WeakReference<LoginRegisterFragment> fragmentRef = new WeakReference<>(this);
        rootView.findViewById(R.id.dai_ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                fragmentRef.get().requestCameraPermission();
            }
        });
    }

    private void requestCameraPermission() {
        // Uses the fragment's own requestPermissions, so the result is delivered to this
        // fragment's onRequestPermissionsResult.
        requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Runs startGlassActivity again when the single camera result is granted, or when it was
        // denied but a rationale can still be shown. A denial with no rationale left ends here,
        // and the request code is not checked.
        if (grantResults.length == 1 && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                || Utils.shouldShowPermissionRationale(getActivity(), new String[]{Manifest.permission.CAMERA}))) {
            startGlassActivity();
        }
    }

    /**
     * An inner class, so it reads mProgressDialog and calls the fragment's methods directly.
     * Element 0 of the result code is compared with LOGIN and REGISTER, element 1 with the status
     * codes. EXISTS and LOGIN share "01" without clashing because they are compared against
     * different elements.
     */
    class LoginResponseHandler extends JsonHttpResponseHandler {

        private static final String SUCCESS = "00";

        private static final String EXISTS = "01";
        private static final String ERROR = "99";

        private static final String LOGIN = "01";
        private static final String REGISTER = "02";

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
            throwable.printStackTrace();
            if (errorResponse != null)
                Log.e(TAG, errorResponse.toString());
            // No dialog once the fragment is detached: it needs the activity.
            if (getActivity() != null)
                displayInfoDialog("Network Error, Please check network status");
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // A body that is not JSON, such as an error page, fails the same way.
            onFailure(statusCode, headers, throwable, (JSONObject) null);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject responseObject) {
            // The result code is read before the dialog is dismissed, and the branches below use
            // it only after the detached check.
            String[] result = JsonUtils.getResultCode(responseObject);
            if (mProgressDialog != null) {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mProgressDialog = null;
            }
            // Once the fragment is detached there is no activity to go on with.
            if (getActivity() == null)
                return;

            // Example: a reply coded "01","00" with is_new true goes to registerAuthFinished. With
            // is_new false, seen_glass_notes_initial_info decides: 0 opens RegisterInfoActivity,
            // any other value runs startGlassActivity. Any other login status shows a generic
            // error.
            if (result[0].equals(LOGIN)) {
                if (result[1].equals(SUCCESS)) {
                    JSONObject data = JsonUtils.getJsonObject(responseObject, "data");
                    boolean isRegister = JsonUtils.getJSONBoolean(data, "is_new");
                    if (isRegister) {
                        registerAuthFinished(data);
                    } else {
                        if (getActivity() != null) {
                            UserPref userPref = new UserPref(getActivity());
                            userPref.setUserData(data);
                            userPref.transferUserData(getActivity());

                            if (JsonUtils.getJSONInt(data, "seen_glass_notes_initial_info") == 0) {
                                Intent intent = new Intent(getActivity(), RegisterInfoActivity.class);
                                // Unlike the other paths, the host activity is not finished here,
                                // so it stays beneath RegisterInfoActivity.
                                startActivity(intent);
                            } else
                                startGlassActivity();
                        }
                    }
                } else
                    displayInfoDialog("Error, please try again");
            } else if (result[0].equals(REGISTER)) {
                // A successful register reply is always handled as a new account. A status outside
                // the three known codes, or an operation code other than LOGIN or REGISTER, ends
                // with no message once the progress dialog is gone.
                if (result[1].equals(SUCCESS)) {
                    JSONObject data = JsonUtils.getJsonObject(responseObject, "data");
                    registerAuthFinished(data);
                } else if (result[1].equals(EXISTS)) {
                    displayInfoDialog("User with this email already exists. Forgot your password?");
                } else if (result[1].equals(ERROR)) {
                    displayInfoDialog("Error, please try again");
                }
            }
        }
    }
}
