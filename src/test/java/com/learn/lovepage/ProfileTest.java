/*
 * Robolectric tests of the profile section. They fill in the text fields, pick a birthday and a
 * declaration date through DatePickerDialog, and set an avatar through the gallery and uCrop, then
 * check what is shown after AppHost.newProcess. The second test shows that GearActivity's switch1
 * changes tv_bbr from a day count to the declaration date. pickDate, shown and pickFromGallery are
 * static helpers, and NotesTest reuses the last two.
 */
package com.learn.lovepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.SingleRequest;
import com.learn.lovepage.application.MApp;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.imageio.ImageIO;


/** The profile (Fragment2) from the app's start: fields, date pickers, day count, avatar. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppHost.WithServer {
    /**
     * FIELDS and VALUES are parallel: field i gets value i.
     */
    static final int[] FIELDS = {R.id.tv_name, R.id.tv_sign, R.id.tv_love, R.id.tv_nike};
    static final String[] VALUES = {"小美", "一起看海", "画画", "小猫"};
    @Test
    public void profileIsSavedAndShownAgain() throws Exception {
        HomeActivity home = open(R.id.nav_anniversary);
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) home.findViewById(FIELDS[i])).setText(VALUES[i]);
        }
        // MAY is month 4 in Calendar, and the yyyy年MM月dd日 text shows it as 05: 2001年05月20日.
        Calendar birthday = Calendar.getInstance();
        birthday.set(2001, Calendar.MAY, 20);
        pickDate(home, R.id.tv_birthday, birthday);
        assertEquals("2001年05月20日", AppHost.text(home, R.id.tv_birthday));
        // The declaration date is set 10 days before today. Right after picking, tv_bbr shows that
        // date; after a restart, it shows the count 已向小美表白10天 with the name from tv_name.
        Calendar declared = Calendar.getInstance();
        declared.add(Calendar.DAY_OF_MONTH, -10);
        pickDate(home, R.id.tv_bbr, declared);
        String bbr = new SimpleDateFormat("yyyy年MM月dd日").format(declared.getTime());
        assertEquals(bbr, AppHost.text(home, R.id.tv_bbr));

        // Before any pick, Glide's model for iv_icon is the default head_def resource id.
        assertEquals(R.drawable.head_def, shown(home, R.id.iv_icon));
        home.findViewById(R.id.iv_icon).performClick();
        pickFromGallery(home);
        // The cropped avatar must exist as a decodable image at storageDir plus avatar.png.
        String avatar = MApp.storageDir + "avatar.png";
        assertTrue(BitmapFactory.decodeFile(avatar) != null);
        assertTrue(shown(home, R.id.iv_icon) instanceof Bitmap);

        AppHost.newProcess();
        home = open(R.id.nav_anniversary);
        for (int i = 0; i < FIELDS.length; i++) {
            assertEquals(VALUES[i], AppHost.text(home, FIELDS[i]));
        }
        assertEquals("2001年05月20日", AppHost.text(home, R.id.tv_birthday));
        assertEquals("已向小美表白10天", AppHost.text(home, R.id.tv_bbr));
        // After the restart, the avatar is loaded from that file path, so the model is the path
        // String.
        assertEquals(avatar, shown(home, R.id.iv_icon));
    }

    /** With the settings switch on, tv_bbr names the declaration date instead of counting days. */
    @Test
    public void switchShowsTheDeclarationDate() throws Exception {
        HomeActivity home = open(R.id.nav_anniversary);
        ((EditText) home.findViewById(R.id.tv_name)).setText("小美");
        Calendar declared = Calendar.getInstance();
        declared.set(2020, Calendar.FEBRUARY, 14);
        pickDate(home, R.id.tv_bbr, declared);
        shadowOf(home).clickMenuItem(R.id.action_gear);
        // switch1 is clicked after the declaration date is picked; the effect is checked only
        // after a restart.
        AppHost.next(home, GearActivity.class).findViewById(R.id.switch1).performClick();

        AppHost.newProcess();
        home = open(R.id.nav_anniversary);
        assertEquals("向小美表白日期2020年02月14日", AppHost.text(home, R.id.tv_bbr));
        // The time section's tv_bbr shows the same date text as the profile's.
        ThemesAnniversaryTest.navigate(home, R.id.drawer_nav_time);
        assertEquals("向小美表白日期2020年02月14日", AppHost.text(home, R.id.tv_bbr));
    }

    static HomeActivity open(int item) throws Exception {
        HomeActivity home = AppHost.startHome();
        ThemesAnniversaryTest.navigate(home, item);
        return home;
    }

    static void pickDate(Activity activity, int id, Calendar date) {
        activity.findViewById(id).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog takes a zero-based month, the same as Calendar.MONTH, so that value is
        // passed unchanged.
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the positive button posted before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What Glide has shown in an ImageView: the model of its finished request. */
    static Object shown(Activity activity, int id) throws Exception {
        // The condition waited on is that the view's tag is a Glide Request that has completed.
        final ImageView view = activity.findViewById(id);
        AppHost.waitFor(() -> view.getTag() instanceof Request
                && ((Request) view.getTag()).isComplete());
        // SingleRequest keeps the loaded model in a private field, read by reflection. The tag
        // must be a SingleRequest, or model.get throws. The result can be a resource id, a file
        // path String or a Bitmap, depending on what was loaded.
        Field model = SingleRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        return model.get(view.getTag());
    }

    /**
     * With the picture dialog open: the user picks the gallery row, the gallery answers with a
     * photo, and uCrop writes a small (black) picture to the output the app gave it.
     */
    static void pickFromGallery(FragmentActivity activity) throws Exception {
        // Idling first lets the PictureSelectorDialog fragment be added, so the lookup by tag
        // finds it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("PictureSelectorDialog");
        dialog.getDialog().findViewById(R.id.tv_from_album).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent gallery = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // A fixed content URI stands for the photo the gallery returns; the crop intent must carry
        // it as its input.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));

        Intent crop = shadow.getNextStartedActivity();
        assertEquals(photo, crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // A new 60 x 60 RGB BufferedImage is all black; ImageIO writes it as a PNG straight to the
        // output path that the app gave uCrop.
        BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
        assertTrue(ImageIO.write(image, "png", new File(output.getPath())));
        // The crop result carries that output URI back to the app; idling lets the app handle it
        // before the caller checks the image.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
