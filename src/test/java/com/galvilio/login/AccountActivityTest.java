/*
 * Drives the account screen end to end through the shared LoginScreens helper. Each test gets a
 * new harness in start and releases it in stop. It reaches AccountActivity through a saved login,
 * the Me tab and the account row, then taps rows and dialogs as a person would. It then waits for
 * the result to show on screen, in preferences or on the harness's server. The avatar test feeds a
 * gallery pick through Robolectric's content resolver and compares the uploaded file with the
 * local copy, both after the upload and after a later login. NATIVE graphics mode makes bitmaps
 * hold real pixels, so colours read back are the ones drawn.
 */
package com.galvilio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvilio.MainActivity;
import com.galvilio.R;
import com.galvilio.login.activity.LoginActivity;
import com.galvilio.login.activity.WelcomeActivity;
import com.galvilio.login.activity.userinfo.AccountActivity;
import com.galvilio.me.activity.SettingActivity;
import com.galvilio.utils.SharedPreferencesUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** AccountActivity, opened from the Me tab: nickname and identity, the avatar, deleting the account. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountActivityTest {
    /**
     * Rebuilt before every test, so each test runs on its own harness and nothing of an earlier
     * test's screens is reused.
     */
    private LoginScreens s;

    @Before
    public void start() throws Exception {
        s = new LoginScreens();
    }

    @After
    public void stop() {
        // JUnit runs @After methods after a failing test too, so the harness is stopped either
        // way.
        s.stop();
    }

    /**
     * Registers and saves the account so the start logs straight in. It then waits until the Me
     * tab shows this phone and taps the account row. The 2000 ms wait fails the test if
     * AccountActivity is not on top by then.
     */
    private AccountActivity toAccount(String phone, String name, String password) {
        MainActivity main = s.startLoggedIn(phone, name, password);
        s.openMeTab(main, phone);
        s.press(main.findViewById(R.id.accountLinearLayout));
        return s.h.waitFor(AccountActivity.class, 2000);
    }

    /** The entry with this text in the latest dialog. */
    private static View entry(View root, String text) {
        // Searches depth first, parent before children, so the first matching TextView in layout
        // order wins; buttons match too, since Button extends TextView.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = entry(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // A null result makes the following press throw a NullPointerException from performClick,
        // so a missing entry ends the test at that point.
        return null;
    }

    @Test
    public void editsTheNicknameAndTheIdentity() {
        AccountActivity account = toAccount("13800000041", "Gus", "secret41");
        assertTrue(LoginScreens.shown(account).contains("Gus"));

        s.press(account.findViewById(R.id.nickNameLinearLayout));
        // ShadowDialog keeps the most recently created dialog, so reading it right after the press
        // gives the nickname dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.nameEt)).setText("Gustav");
        s.press(dialog.findViewById(R.id.sure));
        // The new nickname may show only after the press returns, so the visible text is polled
        // for up to 5 s instead of asserted at once.
        s.h.waitUntil("the new nickname", 5000, () -> LoginScreens.shown(account).contains("Gustav"));

        s.press(account.findViewById(R.id.identityLinearLayout));
        Dialog identities = ShadowDialog.getLatestDialog();
        // The entry is found by the localized renter string from the app's resources, so the match
        // follows whatever text the dialog lists.
        s.press(entry(identities.getWindow().getDecorView(), account.getString(R.string.renter)));
        s.h.waitUntil("the new identity", 5000, () -> LoginScreens.shown(account).contains(account.getString(R.string.renter)));

        // Back must carry the edit into MainActivity: its Me tab has to show the new nickname once
        // it is on top again.
        s.h.back();
        MainActivity main = s.h.waitFor(MainActivity.class, 2000);
        s.h.waitUntil("the Me tab showing the new nickname", 5000, () -> LoginScreens.shown(main).contains("Gustav"));
    }

    /** A small picture as the gallery holds it: a 60 x 80 PNG, red. */
    private File galleryPicture() throws Exception {
        Bitmap picture = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // A fresh temporary directory per call keeps each run's picture apart from any other file
        // of the same name.
        File file = new File(Files.createTempDirectory("gallery").toFile(), "IMG_0001.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, so the file decodes back to the
            // same red pixels.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void uploadsAnAvatarThatALaterLoginFetchesBack() throws Exception {
        String phone = "13800000042";
        AccountActivity account = toAccount(phone, "Hal", "secret42");
        s.press(account.findViewById(R.id.profilePhotoLinearLayout));

        // The gallery app answers the pick with the content URI of the picture the person taps.
        ShadowActivity.IntentForResult pick = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(s.h.app).getNextStartedActivity();
        File picture = galleryPicture();
        Uri uri = Uri.parse("content://media/external/images/media/1");
        // The supplier opens a new stream on each call, so the app can read the URI more than
        // once. The IOException is wrapped because a supplier cannot throw checked exceptions.
        shadowOf(account.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(picture);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        // Answers the pending request with its own intent, RESULT_OK and the picture's URI as
        // data. The head image is read right after, without a wait, so the picture has to be set
        // while this result is handled.
        shadowOf(account).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        ImageView head = account.findViewById(R.id.headPic);
        // The point (240, 320) lies outside the 60 x 80 file, and getPixel throws for coordinates
        // outside a bitmap. So the shown bitmap must be larger than the picked one, and red there
        // shows it came from the pick.
        assertEquals(Color.RED, ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(240, 320));
        // The local copy and the server's copy use the same relative name, picture/<phone>.png,
        // under the app's files directory and the server's file directory.
        File local = new File(s.h.app.getFilesDir(), "picture/" + phone + ".png");
        File onServer = new File(s.h.server.getFileDir(), "picture/" + phone + ".png");
        // Polls until the server's copy exists and matches the local file byte for byte, which
        // shows the upload has finished and not merely started.
        s.h.waitUntil("the upload on port 7001", 5000, () -> onServer.isFile()
                && Arrays.equals(bytes(onServer), bytes(local)));

        // The same account on a phone without the picture: the login fetches it with getfile.
        assertTrue(local.delete());
        // With the local file deleted, only the server holds the picture, so its return below can
        // come only from the fetch during login.
        s.h.back();
        MainActivity main = s.h.waitFor(MainActivity.class, 2000);
        s.press(main.findViewById(R.id.settingLinearLayout));
        // Logging out from settings leads back to WelcomeActivity, where acceptTermsAndPress ticks
        // the terms box only if it is not already ticked.
        s.press(s.h.waitFor(SettingActivity.class, 2000).findViewById(R.id.backLogin));
        s.acceptTermsAndPress(s.h.waitFor(WelcomeActivity.class, 5000), R.id.login);
        MainActivity again = s.logIn(s.h.waitFor(LoginActivity.class, 2000), phone, "secret42");
        // Waits for the fetched file to reappear with exactly the server's bytes; the isFile check
        // keeps a missing file, read as an empty array, from being compared.
        s.h.waitUntil("the picture fetched back", 5000, () -> local.isFile()
                && Arrays.equals(bytes(onServer), bytes(local)));
        s.openMeTab(again, phone);
        ImageView meHead = again.findViewById(R.id.imageIv);
        // Checks the Me tab's own image at the same point. The instanceof test keeps the poll
        // going while any other kind of drawable is set.
        s.h.waitUntil("the Me tab showing the picture", 5000, () -> meHead.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) meHead.getDrawable()).getBitmap().getPixel(240, 320) == Color.RED);
    }

    @Test
    public void deletesTheAccount() {
        AccountActivity account = toAccount("13800000043", "Ida", "secret43");
        s.press(account.findViewById(R.id.deleteAccountLinearLayout));
        // The hint is compared with a fixed English sentence, so the dialog's text has to match it
        // exactly.
        assertEquals("This cannot be undone. Delete this account and log out?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.hintData)).getText().toString());
        s.press(ShadowDialog.getLatestDialog().findViewById(R.id.sure));
        WelcomeActivity welcome = s.h.waitFor(WelcomeActivity.class, 5000);
        // The fallback "?" differs from the expected empty string, so getting the fallback back
        // fails the assertion.
        assertEquals("", SharedPreferencesUtils.getStringParam(welcome, "ACCOUNT", "?"));

        s.acceptTermsAndPress(welcome, R.id.login);
        s.typeLogin(s.h.waitFor(LoginActivity.class, 2000), "13800000043", "secret43");
        // The account is gone from the server, so the same phone and password now draw the
        // user-not-exist toast.
        s.waitForToast(R.string.userNotExist);
    }

    /**
     * Reads a whole file for the polled comparisons. On an IOException, such as for a file not yet
     * written, it returns an empty array, so the condition does not throw out of waitUntil.
     */
    private static byte[] bytes(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return new byte[0];
        }
    }
}
