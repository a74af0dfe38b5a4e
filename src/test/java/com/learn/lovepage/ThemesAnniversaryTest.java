/*
 * Checks the anniversary list built from the declaration day, and the theme picker that sets the
 * navigation drawer's background. Helpers run drawer menu actions, pick a declaration date on the
 * profile page through ProfileTest, and read a row's texts after scrolling it into view. Expected
 * dates are computed from today's calendar, so the tests hold on any day.
 */
package com.learn.lovepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;


/** Anniversaries (Fragment4) and themes (Fragment5) from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ThemesAnniversaryTest extends AppHost.WithServer {
    @Test
    public void milestonesCountFromTheDeclarationDay() throws Exception {
        HomeActivity home = ProfileTest.open(R.id.drawer_nav_time);
        // With no declaration day set, the list is empty.
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.rv_list)).getAdapter().getItemCount());

        navigate(home, R.id.nav_anniversary);
        ((EditText) home.findViewById(R.id.tv_name)).setText("小美");
        // Declared 40 days ago, so the header counts 40 days and uses the name just typed.
        declare(home, -40);
        assertEquals("已向小美表白40天", AppHost.text(home, R.id.tv_bbr));
        RecyclerView list = home.findViewById(R.id.rv_list);
        assertEquals(19, list.getAdapter().getItemCount());
        // 30天 was 10 days ago, 50天 is in 10 days (the milestone day itself counted)
        Calendar gone = Calendar.getInstance();
        gone.add(Calendar.DAY_OF_MONTH, -10);
        // Row 0 is checked only when ten days ago falls in the current year.
        if (gone.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            assertEquals(Arrays.asList("30天", dateText(-10), "已过10天"), row(list, 0));
        }
        // A milestone ten days ahead reads 剩余11天 because the milestone day itself is counted: 10 +
        // 1 = 11.
        assertEquals(Arrays.asList("50天", dateText(10), "剩余11天"), row(list, 1));
        // 1周年 falls 365 days after the declaration, which is 365 - 40 = 325 days from today, shown
        // as 326 remaining.
        assertEquals(Arrays.asList("1周年", dateText(325), "剩余326天"), row(list, 4));
        // 30周年 is 30 × 365 = 10950 days after the declaration, minus 40 gives 10910. It is the
        // last of the 19 rows.
        assertEquals(Arrays.asList("30周年", dateText(10910), "剩余10911天"), row(list, 18));
        // a milestone on this very day, and a declaration made today
        declare(home, -30);
        // Declared 30 days ago, the 30天 milestone falls today and reads 今天 instead of a count.
        assertEquals(Arrays.asList("30天", dateText(0), "今天"), row((RecyclerView) home.findViewById(R.id.rv_list), 0));
        declare(home, 0);
        assertEquals("今天", AppHost.text(home, R.id.tv_bbr));

        home.findViewById(R.id.tv_bbr).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(home.findViewById(R.id.tv_name));
    }

    @Test
    public void pickedThemeIsSavedAndDrawn() throws Exception {
        HomeActivity home = ProfileTest.open(R.id.drawer_nav_theme);
        RecyclerView list = home.findViewById(R.id.rv_list);
        assertEquals(23, list.getAdapter().getItemCount());
        assertDrawer(R.drawable.zt6, home);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The chosen theme is saved in the userinfo preferences as its drawable id in decimal
        // text; row 3 gives zt3.
        assertEquals("" + R.drawable.zt3, home.getSharedPreferences("userinfo", 0).getString("int_zt", null));
        assertDrawer(R.drawable.zt3, home);
        assertNotNull(home.findViewById(R.id.tv_name));

        AppHost.newProcess();
        // After a simulated restart, the saved theme is read back from preferences. The second
        // start reads it again within the same process.
        assertDrawer(R.drawable.zt3, AppHost.startHome());
        // opened again in the same process, its settings now cached
        assertDrawer(R.drawable.zt3, AppHost.startHome());
    }

    /**
     * Runs the nav item's action as if it were tapped, then lays out home so the views of the page
     * now shown can be found.
     */
    static void navigate(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        AppHost.layout(home);
    }

    /** The declaration day picked on the profile, days from today; then the anniversaries shown. */
    static void declare(HomeActivity home, int days) {
        navigate(home, R.id.nav_anniversary);
        Calendar declared = Calendar.getInstance();
        declared.add(Calendar.DAY_OF_MONTH, days);
        ProfileTest.pickDate(home, R.id.tv_bbr, declared);
        navigate(home, R.id.drawer_nav_time);
    }

    static List<String> row(RecyclerView list, int position) {
        // Scrolling and idling 100 ms lets the RecyclerView bind a holder for a row that may be
        // off screen.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return AppHost.texts(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** The milestone date text for today plus days: 2026年1月5日 周一. */
    static String dateText(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
        // weekday characters starting at 日.
        return day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DAY_OF_MONTH)
                + "日 周" + "日一二三四五六".charAt(day.get(Calendar.DAY_OF_WEEK) - 1);
    }

    /** The drawer's background is the left half of the theme picture. */
    static void assertDrawer(int theme, HomeActivity home) {
        Bitmap drawn = ((BitmapDrawable) home.findViewById(R.id.nav_view).getBackground()).getBitmap();
        Bitmap picture = BitmapFactory.decodeResource(home.getResources(), theme);
        // The drawer bitmap must be exactly the left half of the picture: half its width and the
        // same pixels as that crop. For a picture 1000 pixels wide, the crop spans x = 0 to 499.
        assertEquals(picture.getWidth() / 2, drawn.getWidth());
        assertTrue(drawn.sameAs(Bitmap.createBitmap(picture, 0, 0, picture.getWidth() / 2, picture.getHeight())));
    }
}
