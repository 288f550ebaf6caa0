/*
 * Checks that ComicStart.startWithFragment, called from a running SubActivity, starts another
 * SubActivity whose intent names InstructionsFragment. The new activity must place that fragment
 * directly in main_content, and the fragment's first child must be the 使用说明 title.
 */
package com.baidu.voicesearch.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.voicesearch.comic.ComicStart;
import com.baidu.voicesearch.comic.user.InstructionsFragment;
import com.baidu.voicesearch.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubActivityTest {

    @Test
    public void featureStartOpensTheNamedFragmentInSubActivity() {
        // As the comic user page, shown in a screen of the app, opens its instructions.
        SubActivity caller = Robolectric.buildActivity(SubActivity.class).setup().get();
        ComicStart.startWithFragment(caller, InstructionsFragment.class.getName());

        // The fragment name travels in this intent; replaying it through buildActivity lets the
        // new activity read it during setup.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(SubActivity.class.getName(), started.getComponent().getClassName());

        SubActivity activity = Robolectric.buildActivity(SubActivity.class, started).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(fragment instanceof InstructionsFragment);
        View root = fragment.getView();
        assertNotNull(root);
        // The root's parent must be main_content itself, with no wrapper view in between.
        assertEquals(activity.findViewById(R.id.main_content), root.getParent());
        // The casts require the root to be a ViewGroup whose child 0 is a TextView; anything else
        // ends the test with a ClassCastException.
        TextView title = (TextView) ((ViewGroup) root).getChildAt(0);
        assertEquals("使用说明", title.getText().toString());
    }
}
