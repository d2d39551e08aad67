/*
 * Tests member registration and the member type pickers against the stub portal. open() starts
 * Registration and waits for its server lists; fill() and type() set form fields, and register()
 * clicks Register and returns the dialog message. The refusal test adds one field at a time, so
 * each register call stops at the next missing or bad field. The Enquiry and MemberRegistration
 * pickers show a four-entry list dialog that closes on choice.
 */
package com.ixdador;

import static com.ixdador.RechargeTest.entries;
import static com.ixdador.RechargeTest.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixdador.dashboard.Enquiry;
import com.ixdador.dashboard.MemberRegistration;
import com.ixdador.dashboard.Registration;
import com.ixdador.portalstub.PortalState;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Member registration with its lists and refusals, and the member type pickers. */
public class MembersTest extends PortalTest {

    private static Registration open() {
        // setup takes the activity through create, start and resume, which starts its list
        // requests; idleUntilAnswered waits for them before any spinner is read.
        Registration reg = Robolectric.buildActivity(Registration.class).setup().get();
        idleUntilAnswered();
        return reg;
    }

    private static void fill(Activity a, String firm, String fname, String lname, String mobile, String email, String address) {
        type(a, R.id.firm, firm);
        type(a, R.id.fname, fname);
        type(a, R.id.lname, lname);
        type(a, R.id.mobile, mobile);
        type(a, R.id.email, email);
        type(a, R.id.et_address, address);
    }

    private static String register(Activity a) {
        a.findViewById(R.id.btnRegister).performClick();
        idleUntilAnswered();
        return lastDialogMessage();
    }

    @Test
    public void distributorRegistersAMemberFromTheServerLists() {
        login(DT, DT_PW);
        Registration reg = open();
        // entries joins spinner items with ";"; the discount, group and scheme lists come from the
        // server, and the state spinner holds the eight stored states.
        assertEquals("Standard Retailer;Premium Retailer;", entries(reg, R.id.sDiscount));
        assertEquals("Retailer Group A;Retailer Group B;", entries(reg, R.id.sGroup));
        assertEquals("Basic (free);Gold (Rs 999);", entries(reg, R.id.sScheme));
        assertEquals(8, ((Spinner) reg.findViewById(R.id.sState)).getAdapter().getCount());

        fill(reg, "Om Telecom", "Ravi", "Deshmukh", "9870000001", "om.tel@mail.example", "3 MG Road");
        type(reg, R.id.et_city, "Surat");
        select(reg.findViewById(R.id.sDiscount), "Premium Retailer");
        select(reg.findViewById(R.id.sGroup), "Retailer Group B");
        select(reg.findViewById(R.id.sScheme), "Gold (Rs 999)");
        select(reg.findViewById(R.id.sState), "Gujarat");
        reg.findViewById(R.id.btnRegister).performClick();
        idleUntilAnswered();
        assertEquals("Member registered successfully. Member code RT1003, login details sent to 9870000001", lastDialogMessage());
        PortalState.Member m = server.state().members.get("9870000001");
        // Premium Retailer, Group B and Gold each save as id 2 and Gujarat as 24, and the new
        // member's parent is the distributor who registered it.
        assertEquals("Om Telecom Ravi Deshmukh 2 2 2 24 Surat " + DT, m.firm + " " + m.name() + " " + m.groupId + " "
                + m.patternId + " " + m.schemeId + " " + m.stateId + " " + m.city + " " + m.parent);

        // OK clears the form and reads the member list again into the database
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntilAnswered();
        assertEquals("", ((TextView) reg.findViewById(R.id.firm)).getText().toString());
        StringBuilder listed = new StringBuilder();
        for (MemebrListGeSe row : reg.GetList()) listed.append(row.getMobileNo()).append(';');
        // After OK the member list holds the existing retailer followed by the new member.
        assertEquals(RT + ";9870000001;", listed.toString());
    }

    @Test
    public void eachMissingFieldIsRefused() {
        login(DT, DT_PW);
        Registration reg = open();
        // An empty form fails first on the firm name, and each later call adds one field, so the
        // messages go first name, last name, mobile, mobile length (nine digits), email format,
        // address.
        assertEquals(reg.getString(R.string.plsenterfirm), register(reg));
        fill(reg, "Om Telecom", "", "", "", "", "");
        assertEquals(reg.getString(R.string.plsenterfname), register(reg));
        type(reg, R.id.fname, "Ravi");
        assertEquals(reg.getString(R.string.plsenterlname), register(reg));
        type(reg, R.id.lname, "Deshmukh");
        assertEquals(reg.getString(com.norvalia.R.string.plsentermobileno), register(reg));
        type(reg, R.id.mobile, "987000000");
        assertEquals(reg.getString(com.norvalia.R.string.mobilelength), register(reg));
        type(reg, R.id.mobile, RT);
        type(reg, R.id.email, "om.tel@");
        assertEquals(reg.getString(com.norvalia.R.string.plsenteremailformat), register(reg));
        // An empty email passes, since the check then moves on to the address.
        type(reg, R.id.email, "");
        assertEquals(reg.getString(R.string.plsenteradres), register(reg));
        type(reg, R.id.et_address, "3 MG Road");
        // With every field valid, the server refuses the mobile already in use, and the member
        // count stays at two.
        assertEquals("Mobile number " + RT + " is already registered", register(reg));
        assertEquals(2, server.state().members.size());

        // no discount pattern on the server: the empty pattern list is refused
        server.state().patterns = new JSONArray();
        // Deleting the stored pattern rows as well leaves the discount spinner empty when the
        // screen opens again.
        new DatabaseHelper(reg).deleteData(DatabaseHelper.sqtable_PatternListInfo);
        Registration none = open();
        fill(none, "Om Telecom", "Ravi", "Deshmukh", "9870000001", "", "3 MG Road");
        assertEquals(reg.getString(R.string.plsenterdiscount), register(none));
    }

    @Test
    public void noStatesStoredIsLeftToTheServer() {
        // With no states stored the form still submits, and the server answers "Invalid state".
        new DatabaseHelper(login(DT, DT_PW)).deleteData(DatabaseHelper.sqtable_StateInfo);
        Registration reg = open();   // the scheme list loaded, so the state is not asked for
        fill(reg, "Om Telecom", "Ravi", "Deshmukh", "9870000001", "", "3 MG Road");
        assertEquals("Invalid state", register(reg));
    }

    @Test
    public void memberTypePickersOfEnquiryAndRegistration() {
        login(RT, RT_PW);
        for (Class<? extends Activity> screen : new Class[]{Enquiry.class, MemberRegistration.class}) {
            Activity a = Robolectric.buildActivity(screen).setup().get();
            TextView field = a.findViewById(R.id.txt_mtype);
            field.performClick();
            idle();
            ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialoglist);
            assertEquals(4, list.getAdapter().getCount());
            // Position 2 of the four types is Retailer; picking it sets the field text and closes
            // the dialog.
            list.performItemClick(null, 2, 2);
            idle();
            assertEquals("Retailer", field.getText().toString());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
