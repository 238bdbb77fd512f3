package net.telvinia.play.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void firstLaunchShowsStandardScreenAndPrivacyDialog() throws Exception {
        AppHost.serve(null);
        MainUI main = AppHost.launch().get();
        assertTrue(main.normalFragment.isVisible());
        assertEquals("0", ((TextView) main.findViewById(R.id.msgright)).getText().toString());
        AppHost.await(() -> main.mainPanel.confirmButton.isShown());
        assertEquals("网络连接异常，无法正常读取隐私政策和用户协议", main.mainPanel.contentText.getText().toString());
    }
}
