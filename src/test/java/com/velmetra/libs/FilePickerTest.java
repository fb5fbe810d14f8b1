/*
 * Tests PickerDelegate turning a result intent into a list of PickedFile entries or an error code,
 * and DropdownHelper keeping an end icon in step with a dropdown popup. pick builds a delegate
 * whose callback stores either the success value or the error code in result. It then runs case 99
 * synchronously and returns what was stored.
 */
package com.velmetra.libs;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;

import com.velmetra.libs.filepicker.PickedFile;
import com.velmetra.libs.filepicker.PickerDelegate;
import com.velmetra.libs.tasks.TaskRunnable;
import com.velmetra.libs.textfield.DropdownHelper;
import com.velmetra.libs.textfield.DropdownMenuDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private Object result;

    private Object pick(Intent intent) {
        PickerDelegate d = new PickerDelegate(ctx, "*/*", new PickerDelegate.ResultCallback() {
            public void success(Object r) { result = r; }
            public void error(String code, String m) { result = code; }
        });
        // With loadToMemory set, the tests expect PickedFile.bytes to hold the file content.
        d.loadToMemory = true;
        new TaskRunnable(99, intent, d).run();
        return result;
    }

    /**
     * Uses the file name as the content, so the size equals the name length; for example, bb.txt
     * gives 6.
     */
    private Uri file(String name) throws Exception {
        File f = new File(ctx.getFilesDir(), name);
        Files.writeString(f.toPath(), name);
        return Uri.fromFile(f);
    }

    @Test
    public void clipDataGivesEveryFile() throws Exception {
        // Two clip items give two files, and the second is checked by name, size and content.
        ClipData clip = ClipData.newRawUri("", file("a.txt"));
        clip.addItem(new ClipData.Item(file("bb.txt")));
        Intent in = new Intent();
        in.setClipData(clip);
        List<?> files = (List<?>) pick(in);
        PickedFile b = (PickedFile) files.get(1);
        assertEquals("2 bb.txt 6 bb.txt", files.size() + " " + b.name + " " + b.size + " " + new String(b.bytes));
    }

    @Test
    public void singleFileSelectedItemsAndErrors() throws Exception {
        assertEquals("a.txt", ((PickedFile) ((List<?>) pick(new Intent().setData(file("a.txt")))).get(0)).name);
        Intent selected = new Intent().putParcelableArrayListExtra("selectedItems", new ArrayList<>(List.of(file("c.txt"))));
        assertEquals("c.txt", ((PickedFile) ((List<?>) pick(selected)).get(0)).name);
        // A missing file yields unknown_path. A null intent, or one with no data, clip or
        // selectedItems, yields unknown_activity.
        assertEquals("unknown_path", pick(new Intent().setData(Uri.parse("file:///gone"))));
        assertEquals("unknown_activity", pick(null));
        assertEquals("unknown_activity", pick(new Intent()));
    }

    @Test
    public void endIconFollowsPopup() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        AutoCompleteTextView view = new AutoCompleteTextView(a);
        a.setContentView(view);
        view.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, new String[]{"a"}));
        DropdownMenuDelegate delegate = new DropdownMenuDelegate(new ImageButton(a));
        // The job is built once and run again after each popup change, so each run reads the
        // popup's current state.
        TaskRunnable job = new TaskRunnable(3, view, new DropdownHelper(delegate));
        view.showDropDown();
        job.run();
        assertTrue(delegate.endIcon.isActivated() && delegate.popupShowing);
        view.dismissDropDown();
        job.run();
        assertFalse(delegate.endIcon.isActivated() || delegate.popupShowing);
    }
}
