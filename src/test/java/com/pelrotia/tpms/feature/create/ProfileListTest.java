/*
 * Tests the vehicle profile list that MainActivity shows in rv_create, and the PresenterProfile
 * behind it. Helpers seed the stored list with two-tire profiles, read the stored names back as
 * one comma-joined string, and reach rows by adapter position. The list shows one row per profile,
 * then a trailing add row. The tests cover selecting a profile, renaming, the edit dialog leading
 * to rename or delete, and deleting down to no profiles. They also cover a delete dialog that
 * outlives an activity recreation, and the presenter on its own with a fake view.
 */
package com.pelrotia.tpms.feature.create;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrotia.tpms.R;
import com.pelrotia.tpms.SensorFixtures;
import com.pelrotia.tpms.feature.create.dialog.DialogEdit;
import com.pelrotia.tpms.feature.main.MainActivity;
import com.pelrotia.tpms.model.MonitorData;
import com.pelrotia.tpms.model.ProfileVehicle;
import com.pelrotia.tpms.model.Tire;
import com.pelrotia.tpms.model.Vehicle;
import com.pelrotia.tpms.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileListTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reads and writes the same stored profile list and vehicle index that the activity works on,
     * so the asserts see its changes.
     */
    private final PreferenceHelper prefs = new PreferenceHelper(app);

    /**
     * Replaces the whole stored list. Each profile gets a two-tire vehicle with tires numbered "1"
     * and "2" and an empty MonitorData.
     */
    private void save(String... names) {
        List<ProfileVehicle> list = new ArrayList<>();
        for (String name : names) {
            ProfileVehicle p = new ProfileVehicle();
            p.setName(name);
            p.setVehicle(new Vehicle(2));
            for (int i = 0; i < 2; i++) {
                p.getVehicle().getTires()[i] = new Tire();
                p.getVehicle().getTires()[i].setPositionId(String.valueOf(i + 1));
            }
            p.setMonitor(new MonitorData());
            list.add(p);
        }
        prefs.setProfileList(list);
    }

    private String names() {
        List<String> out = new ArrayList<>();
        for (ProfileVehicle p : prefs.getProfileList()) out.add(p.getName());
        // For example "Car,Bike". An empty stored list gives "".
        return String.join(",", out);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Device state comes from SensorFixtures before MainActivity is created. Idling afterwards
     * lets posted work finish before rows are looked up.
     */
    private MainActivity startMain() throws Exception {
        SensorFixtures.device();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private static RecyclerView.ViewHolder row(MainActivity main, int position) {
        // Yields null for a position that is not laid out. Callers dereference the result, so the
        // position must be on screen.
        return ((RecyclerView) main.findViewById(R.id.rv_create)).findViewHolderForAdapterPosition(position);
    }

    private static String label(MainActivity main, int position) {
        return ((TextView) row(main, position).itemView.findViewById(R.id.tv_profile_vehicle)).getText().toString();
    }

    /**
     * Clicks, runs posted work, then returns the newest dialog, which may be one the click opened.
     */
    private static Dialog click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void listShowsProfilesAndSelectMovesToTopAndShowsDashboard() throws Exception {
        save("Car", "Bike");
        MainActivity main = startMain();
        RecyclerView rv = main.findViewById(R.id.rv_create);
        // Three items: the two profiles, plus the add row at position 2.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("Car", label(main, 0));
        assertEquals("Bike", label(main, 1));
        assertNotNull(row(main, 2).itemView.findViewById(R.id.btn_add_vehicle));

        // Selecting Bike moves it to the front of the stored list and the screen, and turns the
        // pager to page 1.
        row(main, 1).itemView.performClick();
        idle();
        assertEquals("Bike,Car", names());
        assertEquals(1, main.getViewPager().getCurrentItem());
        assertEquals("Bike", label(main, 0));

        // Position 2 is the add row, which opens ActivityCreateVehicle.
        row(main, 2).itemView.performClick();
        assertEquals(ActivityCreateVehicle.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void renameRefusesEmptyNameEditOpensRenameOrDeleteAndLastDeleteLocksTabs() throws Exception {
        save("Car", "Bike");
        // Starting from index "3" lets the test see each delete lower it, to "2" and then "1".
        prefs.setVehicleIndex("3");
        MainActivity main = startMain();
        // The tab strip is the first child of tabLayout. Tab 1 is clickable while profiles exist.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabLayout)).getChildAt(0);
        assertTrue(tabs.getChildAt(1).isClickable());

        row(main, 0).itemView.findViewById(R.id.btn_profile_vehicle_edit).performClick();
        idle();
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText field = rename.findViewById(R.id.et_rename_vehicle);
        assertEquals("Car", field.getHint().toString());
        // With the field empty, confirming keeps the dialog open and the name unchanged. The hint
        // shows the current name.
        click(rename, R.id.btn_confirm_rename);
        assertTrue(rename.isShowing());
        assertEquals("Car,Bike", names());
        field.setText("Truck");
        click(rename, R.id.btn_confirm_rename);
        assertFalse(rename.isShowing());
        assertEquals("Truck,Bike", names());
        assertEquals("Truck", label(main, 0));

        FragmentCreateVehicle list = null;
        for (Object f : main.getSupportFragmentManager().getFragments())
            if (f instanceof FragmentCreateVehicle) list = (FragmentCreateVehicle) f;
        // Opens the edit dialog for Bike at position 1 directly, with the list fragment as its
        // target.
        DialogEdit.newInstance(list, "Bike", 1).show(main.getSupportFragmentManager(), null);
        idle();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Edit Bike", ((TextView) edit.findViewById(R.id.tv_dialog_edit_vehicle)).getText().toString());
        assertEquals("Bike", ((EditText) click(edit, R.id.btn_rename_edit).findViewById(R.id.et_rename_vehicle)).getHint().toString());
        Dialog delete = click(edit, R.id.btn_delete_edit);
        assertFalse(edit.isShowing()); // its position goes stale with the delete
        assertEquals("Delete Bike", ((TextView) delete.findViewById(R.id.tv_dialog_delete_vehicle)).getText().toString());
        click(delete, R.id.btn_confirm_delete);
        // Deleting Bike leaves only Truck and lowers the index from "3" to "2".
        assertEquals("Truck", names());
        assertEquals("2", prefs.getVehicleIndex());

        row(main, 0).itemView.findViewById(R.id.btn_profile_delete_edit).performClick();
        idle();
        click(ShadowDialog.getLatestDialog(), R.id.btn_confirm_delete);
        // Deleting the last profile leaves the index at "1", only the add row, and tabs 1 and 3
        // locked.
        assertEquals("", names());
        assertEquals("1", prefs.getVehicleIndex());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rv_create)).getAdapter().getItemCount());
        assertFalse(tabs.getChildAt(1).isClickable());
        assertFalse(tabs.getChildAt(3).isClickable());
    }

    @Test
    public void deleteDialogKeptOverRecreationDeletesThroughTheNewScreen() throws Exception {
        save("Car", "Bike");
        prefs.setVehicleIndex("3");
        SensorFixtures.device();
        // The controller is kept so that the activity can be recreated while the dialog is open.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        row(main.get(), 0).itemView.findViewById(R.id.btn_profile_delete_edit).performClick();
        idle();
        main.recreate(); // a rotation, or a process restart with the dialog open
        idle();
        // The dialog found after recreation confirms against the new activity's list: Car at
        // position 0 is removed, and the new screen shows Bike.
        click(ShadowDialog.getLatestDialog(), R.id.btn_confirm_delete);
        assertEquals("Bike", names());
        assertEquals("Bike", label(main.get(), 0));
    }

    @Test
    public void presenterIgnoresAddItemPositionAndReloadsStaleList() {
        save("a", "b", "c");
        List<String> calls = new ArrayList<>();
        // The fake view records each call as a string, in order, so the sequence of callbacks can
        // be checked.
        PresenterProfile presenter = new PresenterProfile(new ContractProfile.View() {
            public void createEditDialog(ProfileVehicle p, int i) { calls.add("edit " + p.getName() + i); }
            public void createDelDialog(ProfileVehicle p, int i) { calls.add("del " + p.getName() + i); }
            public void refreshList(List<ProfileVehicle> v) { calls.add("list " + v.size()); }
            public void navigationToDashboard() { calls.add("dashboard"); }
        }, prefs);

        // Position 3 of a three-profile list is the add row: nothing is called and nothing is
        // reordered.
        presenter.onProfileSelected(3);
        assertTrue(calls.isEmpty());
        // Selecting position 2 moves "c" to the front, giving "c,a,b". This produces "list 3" and
        // "dashboard".
        presenter.onProfileSelected(2);
        assertEquals("c,a,b", names());
        // Positions index the reordered list: 1 is "a" and 2 is "b".
        presenter.onProfileEdit(1);
        presenter.onProfileDel(2);
        assertEquals(List.of("list 3", "dashboard", "edit a1", "del b2"), calls);

        // The stored list is swapped behind the presenter. After onProfileUpdated reloads it,
        // deleting 0 removes "d", giving "c,a,b". Renaming 2 then turns "b" into "x".
        save("d", "c", "a", "b");
        presenter.onProfileUpdated();
        presenter.onProfileDeleted(0);
        assertEquals("c,a,b", names());
        presenter.onProfileNameUpdated(2, "x");
        assertEquals("c,a,x", names());
    }
}
