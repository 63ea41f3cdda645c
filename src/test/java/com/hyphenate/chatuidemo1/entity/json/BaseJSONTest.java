/*
 * Checks the two JSON mappers against server-shaped text. Doctors are read from the reply's "data"
 * array with defaults for absent fields, and a case history is written under the server's own keys
 * and read back from a "data" wrapper.
 */
package com.hyphenate.chatuidemo1.entity.json;

import static org.junit.Assert.assertEquals;

import com.hyphenate.chatuidemo1.entity.CaseHistory;
import com.hyphenate.chatuidemo1.entity.Doctor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseJSONTest {

    @Test
    public void dataArrayOfAReplyBecomesDoctors() throws Exception {
        // The second doctor carries only id and famous, so every other field of that doctor comes
        // from the mapper's defaults.
        String reply = "{\"code\":0,\"data\":["
                + "{\"id\":5,\"hosId\":2,\"sectId\":9,\"hosname\":\"North\",\"name\":\"Dr Wang\",\"consultfee\":12.5},"
                + "{\"id\":6,\"famous\":true}]}";

        List<Doctor> doctors = DoctorJSON.getInstance().JSON2Beans(reply);

        assertEquals(2, doctors.size());
        Doctor first = doctors.get(0);
        // One "id" value fills both the doctor id and the user id, so both read 5.
        assertEquals(5, first.getDoctorId());
        assertEquals(5, first.getUserId());
        assertEquals(9, first.getSectId());
        assertEquals("North", first.getHosName());
        // The name is kept on the nested user, not on the doctor itself.
        assertEquals("Dr Wang", first.getUser().getName());
        assertEquals(12.5f, first.getConsultfee(), 0f);
        // An absent hosId reads as -1, not 0.
        assertEquals(-1, doctors.get(1).getHosId());
        assertEquals(true, doctors.get(1).getFamous());
    }

    @Test
    public void caseHistoryGoesOutUnderTheServerKeysAndComesBack() throws Exception {
        CaseHistory history = new CaseHistory();
        history.setID(3);
        history.setRoleId(11);
        history.setUserId(42);
        history.setSectName("Cardiology");
        history.setVisitDate(1700000000000L);

        // bean2JSON returns a string, which is parsed back here to look up each server key.
        JSONObject sent = new JSONObject(CaseHistoryJSON.getInstance().bean2JSON(history));
        assertEquals(3, sent.getInt("id"));
        // roleId goes out as family_recordId, sectName as descname and visitDate as visitdate.
        assertEquals(11, sent.getInt("family_recordId"));
        assertEquals("Cardiology", sent.getString("descname"));
        assertEquals(1700000000000L, sent.getLong("visitdate"));

        // JSON2Bean reads the bean from the reply's "data" member, so the sent object is nested
        // under that key before it is read.
        CaseHistory back = (CaseHistory) CaseHistoryJSON.getInstance()
                .JSON2Bean(new JSONObject().put("data", sent).toString());
        assertEquals(42, back.getUserId());
        assertEquals(11, back.getRoleId());
        // The whole round trip must give an object equal to the one sent, by CaseHistory's equals.
        assertEquals(history, back);
    }
}
