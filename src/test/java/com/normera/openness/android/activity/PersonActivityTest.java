/*
 * Signs in as 13800000003 and builds PersonActivity. It checks that the header shows that user's
 * name and that tapping the personal-information row starts PersonInformationActivity. The started
 * intent is read from the activity's shadow, so the next screen is never built.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screen a user with no project lands on; its rows are bound in its @OnClick. */
@RunWith(RobolectricTestRunner.class)
public class PersonActivityTest {

    @Test
    public void showsUserAndOpensProfile() {
        TestSupport.server();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "13800000003");
        PersonActivity activity = Robolectric.buildActivity(PersonActivity.class).setup().get();

        assertEquals("王五", ((TextView) activity.findViewById(R.id.home_user_name)).getText().toString());
        // performClick must reach the row's click binding. The shadow records the intent without
        // launching it.
        activity.findViewById(R.id.person_information).performClick();
        assertEquals(PersonInformationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
