/*
 * A Robolectric test of the notes section. From the drawer's note item, ll_add starts RJActivity
 * for a result; the test builds that activity from the captured intent, attaches a photo through
 * ProfileTest.pickFromGallery, picks a frame and types text, then saves. Saving writes a PNG under
 * MApp.storageDir and a JSON entry under the userinfo preference key note. The test then checks
 * that the list shows the note and that a click opens it in PrewActivity.
 */
package com.learn.lovepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.learn.lovepage.application.MApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


/** A note composed from a frame, a photo and text, listed in Fragment3 and opened large. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest extends AppHost.WithServer {
    @Test
    public void noteIsComposedListedAndOpened() throws Exception {
        HomeActivity home = ProfileTest.open(R.id.drawer_nav_note);
        home.findViewById(R.id.ll_add).performClick();
        // Robolectric records the start without launching it, so RJActivity is built by hand from
        // that same intent.
        ShadowActivity.IntentForResult add = shadowOf(home).getNextStartedActivityForResult();
        RJActivity compose = Robolectric.buildActivity(RJActivity.class, add.intent).setup().get();
        // Saving before any picture is added is refused with a toast, and the screen stays open.
        compose.findViewById(R.id.ll_add).performClick();
        assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());
        assertFalse(compose.isFinishing());

        compose.findViewById(R.id.iv_icon).performClick();
        ProfileTest.pickFromGallery(compose);
        // The frame button sets iv_icon's background to exactly the xk3 drawable's bitmap.
        compose.findViewById(R.id.xk3).performClick();
        Bitmap frame = ((BitmapDrawable) compose.findViewById(R.id.iv_icon).getBackground()).getBitmap();
        assertTrue(frame.sameAs(BitmapFactory.decodeResource(compose.getResources(), R.drawable.xk3)));
        ((EditText) compose.findViewById(R.id.et_text)).setText("第一次看海");
        // Text typed in et_text is mirrored in tv_text.
        assertEquals("第一次看海", AppHost.text(compose, R.id.tv_text));
        compose.findViewById(R.id.ll_add).performClick();
        assertTrue(compose.isFinishing());
        // The saved notes are a JSON array; each entry's note field is the file name of the PNG
        // without its extension.
        JSONArray notes = JSON.parseArray(home.getSharedPreferences("userinfo", 0).getString("note", null));
        assertEquals(1, notes.size());
        String name = notes.getJSONObject(0).getString("note");
        assertNotNull(BitmapFactory.decodeFile(MApp.storageDir + name + ".png"));

        // The result goes back as RESULT_CANCELED, yet the list still shows the new note.
        shadowOf(home).receiveResult(add.intent, Activity.RESULT_CANCELED, null);
        AppHost.layout(home);
        RecyclerView list = home.findViewById(R.id.rv_list);
        assertEquals(1, list.getAdapter().getItemCount());
        // Clicking the first row opens PrewActivity with the note's name as the name extra, and
        // Glide loads a Bitmap into iv_icon.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        PrewActivity preview = AppHost.next(home, PrewActivity.class);
        assertEquals(name, preview.getIntent().getStringExtra("name"));
        assertTrue(ProfileTest.shown(preview, R.id.iv_icon) instanceof Bitmap);
    }
}
