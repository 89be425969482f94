package com.lorbebex.android;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import androidx.appcompat.app.AppCompatActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesSmokeTest {
    @Test
    public void readsAppString() {
        assertEquals("Lorbebex", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
