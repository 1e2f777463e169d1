package me.garvator.glassnotes.auth;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import me.garvator.glassnotes.AppTest;
import me.garvator.glassnotes.MainActivity;
import me.garvator.glassnotes.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void newUserReachesWelcomeScreen() {
        MainActivity main = start(MainActivity.class);
        LoginActivity login = follow(main, LoginActivity.class);
        TextView title = login.findViewById(R.id.fl_main_textview);
        assertTrue(title.getText().toString().startsWith("Glass Notes"));
    }
}
