package com.calnozo.fit.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import absworkout.butt.homeworkout.fitness.loseweight.R;

@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Test
    public void encryptedTextDecryptsWithTheKey() throws Exception {
        String encrypted = CryptoUtils.encrypt("opinion: great app", "YOUR_KEY");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf("YOUR_KEY".getBytes(StandardCharsets.UTF_8), 8), "DES"));
        byte[] plain = cipher.doFinal(java.util.Base64.getDecoder().decode(encrypted));
        assertEquals("opinion: great app", new String(plain, StandardCharsets.UTF_8));
    }

    @Test
    public void unzipKeepsFolders() throws Exception {
        File zip = File.createTempFile("pack", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("video/"));
            out.putNextEntry(new ZipEntry("video/a1.mp4"));
            out.write("clip".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("img/deep/b.png"));
            out.write("png".getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(ZipUtils.unzip(zip.getPath(), PathUtils.getUnzipDir()));
        assertEquals("clip", new String(Files.readAllBytes(new File(PathUtils.getActionVideoPath("a1")).toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(PathUtils.getUnzipDir(), "img/deep/b.png").isFile());
        assertFalse(ZipUtils.unzip(zip.getPath() + ".missing", PathUtils.getUnzipDir()));
    }

    @Test
    public void dialogReportsOneCallbackPerClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder calls = new StringBuilder();
        DialogHelper.DialogListener listener = new DialogHelper.DialogListener() {
            @Override
            public void onDialogConfirm(View view) {
                calls.append("confirm ");
            }

            @Override
            public void onDialogCancel() {
                calls.append("cancel ");
            }

            @Override
            public void onDialogDismiss() {
                calls.append("dismiss ");
            }
        };
        // The choice dialog's no button closes it; the confirm dialog's buttons confirm or cancel.
        Dialog choice = DialogHelper.showChoiceDialog(activity, listener, "t", "c", "yes", "no");
        choice.findViewById(R.id.btn_dialog_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogHelper.showConfirmDialog(activity, "t", "c", "yes", "no", listener).findViewById(R.id.btn_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogHelper.showConfirmDialog(activity, "t", "c", "yes", "no", listener).findViewById(R.id.btn_dialog_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("dismiss confirm cancel ", calls.toString());
    }
}
