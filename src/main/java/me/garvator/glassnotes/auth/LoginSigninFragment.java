/*
 * Sign-in screen that logs a user in with either email and password or a Facebook login, and sends
 * both kinds to one login endpoint. A Facebook success triggers a Graph "me" request, whose id,
 * name and email go to facebookLogin; the sign-in button checks the email format and calls
 * normalLogin. Both build parameters that loginWithParams completes and posts, with a
 * LoginResponseHandler for the reply. On a success code the user data is stored through UserPref,
 * and the screen then routes to language choice, the info screen or startGlassActivity, which in
 * turn routes by camera and location permissions. mProgressDialog is shared between the request
 * start and the handler that dismisses it.
 */
package me.garvator.glassnotes.auth;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

public class LoginSigninFragment extends Fragment{
    /**
     * Set by loginWithParams and dismissed by LoginResponseHandler; it only ever holds the dialog
     * of the most recent request.
     */
    private ProgressDialog mProgressDialog;
    private EditText mEmailEt;
    private EditText mPasswordEt;
    private static final String TAG = "Login Signin Fragment";
    /**
     * Created in onCreateView and fed by onActivityResult; without that forwarding the Facebook
     * callback registered below would never be called.
     */
    private CallbackManager callbackManager;
    private LoginButton loginButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_signin,container,false);
        ButterKnife.bind(this,view);
        // loginTv is filled in by ButterKnife.bind just above, so this line has to come after that
        // call.
        loginTv.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/MuliBold.ttf"));
        loginButton = view.findViewById(R.id.fls_facebook);
        // The email permission is what lets the Graph request below return an email field at all.
        loginButton.setReadPermissions(Arrays.asList("email", "public_profile"));
        // Tying the button to this fragment makes the login result come back through this
        // fragment's onActivityResult rather than only the activity's.
        loginButton.setFragment(this);
        callbackManager = CallbackManager.Factory.create();
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The new access token is used for a "me" request, limited by the parameters set
                // below to id, name and email, and run asynchronously by executeAsync.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                String facebookId = JsonUtils.getJSONString(object,"id");
                                String name = JsonUtils.getJSONString(object,"name");
                                String email = JsonUtils.getJSONString(object,"email");
                                // The profile values go to the login API as a type 1 request; the
                                // Facebook access token itself is not sent.
                                facebookLogin(facebookId,name,email);
                            }
                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
                displayInfoDialog("Error, please try again");
            }
        });
        mEmailEt = view.findViewById(R.id.fls_email);
        mPasswordEt = view.findViewById(R.id.fls_password);
        view.findViewById(R.id.fls_signin_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = mEmailEt.getText().toString();
                String password = mPasswordEt.getText().toString();
                // Only the email is checked before sending; the password goes to normalLogin
                // exactly as typed.
                if(Utils.isValidEmail(email) ) {
                    normalLogin(email,password);
                }else {
                    displayInfoDialog("Email is in invalid format");
                }
            }
        });
        view.findViewById(R.id.fls_forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),ForgotPasswordActivity.class));
            }
        });
        view.findViewById(R.id.fls_facebook_imageview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image only forwards its click, so tapping it starts the same Facebook flow
                // and callbacks as the LoginButton itself.
                loginButton.performClick();
            }
        });
        return view;
    }
    /**
     * Builds the dialog around the view from Utils.createInfoDialog; the OK button inside that
     * view is the only thing here that dismisses it.
     */
    private void displayInfoDialog(String msg) {
        View dialogView = Utils.createInfoDialog(getActivity(),msg);
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setView(dialogView);
        final AlertDialog dialog = alertDialog.create();
        dialog.show();
        Button ok = dialogView.findViewById(R.id.dai_ok_button);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on so the Facebook SDK can finish the login and call the callback
        // registered in onCreateView.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    // api
    private void facebookLogin(String facebookId,String name,String email) {
        // type 1 marks a Facebook login; normalLogin sends type 0 together with a password
        // instead.
        RequestParams params = new RequestParams();
        params.put("type","1");
        params.put("facebook_id",facebookId);
        params.put("name",name);
        params.put("email",email);
        loginWithParams(params);
    }
    /**
     * Password login: type 0 with email and password, completed and posted by loginWithParams.
     */
    private void normalLogin(String email,String password) {
        RequestParams params = new RequestParams();
        params.put("type","0");
        params.put("email",email);
        params.put("password",password);
        loginWithParams(params);
    }
    /**
     * Returns before showing a dialog or sending anything when the fragment is detached, since
     * both need the activity.
     */
    private void loginWithParams(RequestParams params) {
        // send request
        if (getActivity() == null) {
            return;
        }
        mProgressDialog = ProgressDialog.show(getActivity(),"","Login");
        // These two fields are added to every login here, so both login kinds send them the same
        // way.
        params.put("os","1");
        params.put("push_key","");
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("https://www.notes-api.example/login",params,new LoginResponseHandler());
    }
    /**
     * Needs an attached activity; LoginResponseHandler checks getActivity before it calls this.
     */
    private void registerAuthFinished(JSONObject dataObject) {
        UserPref userPref = new UserPref(getActivity());
        userPref.setUserData(dataObject);
        userPref.transferUserData(getActivity());
        Intent signInIntent = new Intent(getActivity(), ChooseBaseLanguageActivity.class);
        signInIntent.putExtra("type",Constants.BaseLanguageChooseType.FIRST_LOGIN);
        // CLEAR_TOP removes any activities above an existing ChooseBaseLanguageActivity in the
        // task, and finish below takes the login screen off the back stack.
        signInIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(signInIntent);
        getActivity().finish();
    }
    /**
     * Inner class, so its callbacks can reach the fragment's dialog and methods. The reply is read
     * as a two-part code from JsonUtils.getResultCode: code[0] must equal LOGIN, and then code[1]
     * chooses between success, wrong password and a general error.
     */
    class LoginResponseHandler extends JsonHttpResponseHandler {
        /**
         * LOGIN and PASSWORD share the value "01" but are compared at different positions, code[0]
         * and code[1]; a reply coded ["01","01"] is therefore a wrong-password answer.
         */
        private static final String LOGIN = "01";
        private static final String PASSWORD ="01";
        private static final String SUCCESS = "00";
        private static final String ERROR = "99";
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            // The dismiss is guarded because it can throw once the dialog's window has gone along
            // with its activity.
            if (mProgressDialog != null) {
                try {
                    mProgressDialog.dismiss();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            throwable.printStackTrace();
            if (errorResponse != null) {
                Log.e(TAG,errorResponse.toString());
            }
            // The message needs an attached activity, so a detached fragment only gets the logs
            // above.
            if (getActivity() != null) {
                displayInfoDialog("Network Error, Please check network status");
            }
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // A body that is not JSON fails the same way.
            onFailure(statusCode, headers, throwable, (JSONObject) null);
        }
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            // A reply whose first code is not LOGIN matches no branch below, so nothing happens,
            // not even the dismiss.
            String[] code = JsonUtils.getResultCode(response);
            if (code[0].equals(LOGIN)) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                // Once the fragment is detached there is no activity to go on with, as on failure.
                if (getActivity() == null) {
                    return;
                }
                // A second code other than the three constants also matches no branch; the dialog
                // has already been dismissed by then.
                if (code[1].equals(SUCCESS)) {
                    // data object
                    JSONObject dataObject = JsonUtils.getJsonObject(response,"data");
                    // new user
                    if (JsonUtils.getJSONBoolean(dataObject,"is_new")) {
                        registerAuthFinished(dataObject);
                    }else {// existing user
                        // These are the same storing steps as in registerAuthFinished, done before
                        // choosing where to go next.
                        UserPref userPref = new UserPref(getActivity());
                        userPref.setUserData(dataObject);
                        userPref.transferUserData(getActivity());
                        // check account information
                        int seenInfo = JsonUtils.getJSONInt(dataObject,"seen_glass_notes_initial_info");
                        // A value of 0 means the initial info has not been seen yet; this branch
                        // opens RegisterInfoActivity without finishing the host activity.
                        if (seenInfo == 0) {
                            Intent personalDataIntent = new Intent(getActivity(),RegisterInfoActivity.class);
                            startActivity(personalDataIntent);
                            return;
                        }
                        startGlassActivity();
                    }
                }else if(code[1].equals(PASSWORD)) {// password error
                    // For example, the reply ["01","01"] lands here.
                    displayInfoDialog("Incorrect Email or Password");
                }else if(code[1].equals(ERROR)) {
                    displayInfoDialog("Error, please try again");
                }
            }
        }
    }
    /**
     * Routes to the main screen by permissions. With camera and both location permissions granted
     * it opens GlassActivity and finishes. Otherwise, once the location message has been seen, the
     * camera permission alone is enough to open GlassActivity, and without it the user gets either
     * a rationale or a direct request. If the message has not been seen, it opens
     * GlassPermissionActivity first.
     */
    private void startGlassActivity() {
        if(Utils.isPermissionsGranted(getActivity(),new String[]{Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
            Intent intent = new Intent(getActivity(),GlassActivity.class);
            getActivity().startActivity(intent);
            // The transition has to follow startActivity directly so that it applies to that
            // start.
            getActivity().overridePendingTransition(R.anim.righttoleft,R.anim.stable);
            getActivity().finish();
        }else {
            UserPref userPref = new UserPref(getActivity());
            if(userPref.isLocationMessageSeen()) {// if user has already seen location message
                if(Utils.isPermissionsGranted(getActivity(),new String[]{Manifest.permission.CAMERA})) {
                    // Unlike the branch above, this start leaves the host activity running.
                    Intent intent = new Intent(getActivity(),GlassActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.righttoleft,R.anim.stable);
                }else if(Utils.shouldShowPermissionRationale(getActivity(),new String[]{Manifest.permission.CAMERA})){ // camera permission denied
                    showRequestPermissionRationale("LENSNOTE needs permission to access your camera.", 0);
                }else {
                    requestCameraPermission();
                }
            }else { // location message
                Intent intent = new Intent(getActivity(),GlassPermissionActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        }
    }
    /**
     * Shows msg in an info dialog; the OK button closes it and then asks for the camera
     * permission. requestType is not read in this method.
     */
    private void showRequestPermissionRationale(final String msg, final int requestType) {
        View dialogView = Utils.createInfoDialog(getActivity(),msg);
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setView(dialogView);
        final AlertDialog dialog = alertDialog.create();
        dialog.show();
        final WeakReference<LoginSigninFragment> fragmentRef = new WeakReference<>(this);
        Button ok = dialogView.findViewById(R.id.dai_ok_button);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                fragmentRef.get().requestCameraPermission();
            }
        });
    }
    private void requestCameraPermission() {
        // Request code 0 is the only one this screen uses. The fragment asks, so the result comes
        // back to it.
        requestPermissions(new String[]{Manifest.permission.CAMERA},0);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A grant re-runs the routing, and so does a denial while the rationale may still be shown;
        // a denial for good is not asked again.
        if(grantResults.length == 1 && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                || Utils.shouldShowPermissionRationale(getActivity(),new String[]{Manifest.permission.CAMERA}))) {
            startGlassActivity();
        }
    }
    /**
     * Filled in by LoginSigninFragment_ViewBinding when ButterKnife.bind runs in onCreateView.
     */
    @BindView(R.id.fls_login_textview) TextView loginTv;
}
