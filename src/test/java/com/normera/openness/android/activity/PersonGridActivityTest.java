/*
 * Reaches PersonGridActivity the way a user does. It opens ChangeShiftDetailsActivity for shift
 * change CS001 as 13800000001 and waits for the details to show the replaced person. Then it taps
 * the work-area row and builds the grid from the captured intent, so the grid gets exactly the
 * extras the detail screen put in. It checks the grid's title and its single area name.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The work areas of the person in a shift change, opened from the change's detail. */
@RunWith(RobolectricTestRunner.class)
public class PersonGridActivityTest {

    @Test
    public void theOnlyAreaOfTheReplacedPersonIsSelected() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.server();
        TestSupport.signIn(app, "13800000001");
        ChangeShiftDetailsActivity detail = Robolectric.buildActivity(ChangeShiftDetailsActivity.class,
                new Intent(app, ChangeShiftDetailsActivity.class).putExtra("id", "CS001")).setup().get();
        TextView name = detail.findViewById(R.id.person_name);
        // The wait ensures the detail request was answered before the tap, because the row's
        // intent is built after the details load. Only the start of the label is compared.
        TestSupport.waitFor(() -> name.getText().toString().startsWith("李四"));
        detail.findViewById(R.id.person_grid).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(PersonGridActivity.class.getName(), intent.getComponent().getClassName());

        // The captured intent is passed on unchanged, so no extras are assembled by hand here.
        PersonGridActivity grid = Robolectric.buildActivity(PersonGridActivity.class, intent).setup().get();
        assertEquals("作业区域", ((TextView) grid.findViewById(R.id.title_text)).getText().toString());
        assertEquals("一号网格", ((TextView) grid.findViewById(R.id.person_grid_text)).getText().toString());
    }
}
