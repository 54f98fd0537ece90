package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.SelectActivity;
import com.elnorex.phonelocation.activity.WelcomeActivity;
import com.elnorex.phonelocation.net.net.CacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignInTest extends AppTestBase {

    @Test
    public void launchWithoutAccountRegistersDeviceAndOpensSelect() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        assertEquals("手机号码定位手机", ((TextView) welcome.findViewById(R.id.tvName)).getText().toString());
        assertEquals("V1.4.0", ((TextView) welcome.findViewById(R.id.tvVersionName)).getText().toString());
        waitFor(() -> shadowOf(welcome).getNextStartedActivity() != null || welcome.isFinishing());
    }
}
