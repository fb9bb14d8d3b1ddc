/*
 * Drives the contacts tab of the main screen against the backend stub. The project name and
 * departments load from the server, while the contact list comes from a contact saved locally
 * before the activity starts. Clicks are checked through the intents the activity starts, read one
 * at a time in the order they were started.
 */
package com.normera.openness.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.activity.MainActivity;
import com.normera.openness.android.activity.OrganizationActivity;
import com.normera.openness.android.bean.Organization;
import com.normera.openness.android.db.Contact;
import com.normera.openness.android.db.ContactDbUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The contacts tab shows the project, my departments and saved contacts; a contact is called. */
@RunWith(RobolectricTestRunner.class)
public class CommunicationFragmentTest {

    @Test
    public void showsProjectDepartmentsAndContacts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions the main screen asks for are granted before it is built.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        TestSupport.server();
        TestSupport.signIn(app, "13800000001");
        // The contact is saved before MainActivity is built, so the contact list already holds
        // this one entry when the tab shows.
        Contact saved = new Contact();
        saved.setEmployeeId("E002");
        saved.setName("李四");
        saved.setPost("保洁员");
        saved.setPhone("13800000002");
        ContactDbUtil.getInstance().saveContact(saved);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The TabHost is the first child of the activity's content view; index 3 selects the
        // contacts tab.
        TabHost host = (TabHost) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        host.setCurrentTab(3);
        final ViewGroup departments = activity.findViewById(R.id.department_layout);
        // Departments arrive asynchronously from the server, so the test waits until at least one
        // row is added before checking names.
        TestSupport.waitFor(() -> departments.getChildCount() > 0);
        assertEquals("示例项目", ((TextView) activity.findViewById(R.id.organization_name)).getText().toString());
        assertEquals("环卫作业中心", ((TextView) departments.getChildAt(0).findViewById(R.id.department_text)).getText().toString());

        ViewGroup contacts = activity.findViewById(R.id.common_communication_layout);
        assertEquals(1, contacts.getChildCount());
        // A contact row shows the name followed by the post in parentheses.
        assertEquals("李四(保洁员)", ((TextView) contacts.getChildAt(0).findViewById(R.id.contact_name)).getText().toString());
        // Intents started while the activity was set up are dropped, so the next started intent is
        // the one from this click.
        shadowOf(activity).clearNextStartedActivities();
        contacts.getChildAt(0).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());

        // The department click passes isRoot false, the department code and its two-entry list.
        // The extra is read with a default of true, so a missing value fails.
        departments.getChildAt(0).performClick();
        Intent dept = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrganizationActivity.class.getName(), dept.getComponent().getClassName());
        assertFalse(dept.getBooleanExtra("isRoot", true));
        assertEquals("ORG01", dept.getStringExtra("code"));
        assertEquals(2, ((List<Organization>) dept.getSerializableExtra("deptList")).size());

        TestSupport.waitFor(() -> true);
        // The project row opens the organization screen at its root. The extra is read with a
        // default of false, so only a real true passes.
        activity.findViewById(R.id.organization_layout).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("isRoot", false));
    }
}
