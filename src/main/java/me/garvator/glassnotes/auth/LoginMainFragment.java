/*
 * Landing page hosted by LoginActivity. It inflates its layout, styles a two-line heading in
 * mainTv and hands its two button taps back to the activity to open the sign-in or registration
 * page. ButterKnife.bind fills mainTv before the text is set.
 */
package me.garvator.glassnotes.auth;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.util.ui.TypefaceSpan;

public class LoginMainFragment extends Fragment {

    @BindView(R.id.fl_main_textview) TextView mainTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.bind(this, rootView);

        // Indices 0 to 11 cover "Glass Notes", the first line, which is enlarged and set in the
        // semibold face. Everything from the newline to the end uses the light face. The end index
        // 11 only fits this exact text.
        SpannableString spannableString = new SpannableString("Glass Notes\nLocation-based AR virtual Notes");
        spannableString.setSpan(new RelativeSizeSpan(1.3888888f), 0, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TypefaceSpan("MuliSemiBold.ttf"), 0, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TypefaceSpan("MuliLight.ttf"), 11, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mainTv.setText(spannableString);

        // Both listeners cast the host to LoginActivity, since displayLogin and displayRegister
        // are defined there.
        rootView.findViewById(R.id.fl_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LoginActivity)getActivity()).displayLogin();
            }
        });

        rootView.findViewById(R.id.fl_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LoginActivity)getActivity()).displayRegister();
            }
        });

        return rootView;
    }
}
