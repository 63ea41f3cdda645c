/*
 * Exercises EntityDao on the xUtils database. Before each test the xUtils context and the DBHelper
 * database manager are set up as the app does at startup, and after each test the database is
 * dropped so every test starts empty. The tests save a doctor and find it by id, with its user
 * joined by user id. They upsert roles by id and query them by field and by count conditions, and
 * check that clearing the cache drops the doctor table and the saved login but leaves roles.
 */
package com.hyphenate.chatuidemo1.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hyphenate.chatuidemo1.entity.Doctor;
import com.hyphenate.chatuidemo1.entity.Role;
import com.hyphenate.chatuidemo1.entity.User;
import com.hyphenate.chatuidemo1.util.ValueHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EntityDaoTest {

    private EntityDao dao;

    @Before
    public void openDatabase() {
        // as DemoApplication.onCreate does
        x.Ext.init(RuntimeEnvironment.getApplication());
        // The xUtils context must be set first, since the database manager is created on top of
        // it.
        DBHelper.getInstance().initDBManager();
        dao = EntityDao.getInstance();
    }

    @After
    public void emptyDatabase() throws Exception {
        // Dropping the whole database after each test keeps rows from one test out of the next.
        DBHelper.getInstance().getDbManager().dropDb();
    }

    @Test
    public void savedDoctorIsFoundByIdAndItsUserByTag() throws Exception {
        Doctor doctor = new Doctor();
        doctor.setDoctorId(7);
        doctor.setUserId(70);
        doctor.setHosName("North Hospital");
        doctor.setConsultfee(12.5f);
        doctor.setFamous(true);
        // addEntity inserts; the user below shares userId 70, which is how getDbUser finds it.
        dao.addEntity(doctor);
        User user = new User();
        user.setUserId(70);
        user.setName("Li Wei");
        dao.addOrUpdate(user);

        Doctor found = (Doctor) dao.findByID(Doctor.class, "doctorid", 7);
        assertEquals("North Hospital", found.getHosName());
        assertEquals(12.5f, found.getConsultfee(), 0f);
        assertTrue(found.getFamous());
        // A field never set comes back null after the round trip.
        assertNull(found.getEffectiveTime());
        assertEquals("Li Wei", found.getDbUser().getName());
        // An id with no row gives null, not an exception.
        assertNull(dao.findByID(Doctor.class, "doctorid", 8));
    }

    @Test
    public void addOrUpdateOfAListReplacesRowsWithTheSameId() throws Exception {
        dao.addOrUpdate(Arrays.asList(role(1, "Mother", 60), role(2, "Son", 8)));
        // Role 2 is saved again with age 9; same id means replace, so the Son count stays at one.
        dao.addOrUpdate(Collections.singletonList(role(2, "Son", 9)));

        List<Role> sons = dao.findByTag(Role.class, "username", "=", "Son");
        assertEquals(1, sons.size());
        assertEquals(9, sons.get(0).getAge());
        assertEquals(2, dao.findAll(Role.class).size());
        // Both conditions must hold: only Mother (age 60, male) passes, giving 1; if either
        // condition were enough, both roles would count, giving 2.
        assertEquals(1, dao.count(Role.class, Arrays.asList(
                new String[]{"age", ">", "10"}, new String[]{"male", "=", "1"})));
    }

    @Test
    public void clearingTheCacheDropsTheTablesAndTheLogin() throws Exception {
        DBHelper.getInstance().saveLoginInfo("13800000000", "secret1", "Y");
        dao.addOrUpdate(role(1, "Mother", 60));
        Doctor doctor = new Doctor();
        doctor.setDoctorId(7);
        dao.addEntity(doctor);

        // as DemoApplication.clearCache does
        DBHelper.getInstance().clearLoginInfo();
        // Only the doctor table is dropped, so the role rows must survive.
        DBHelper.getInstance().getDbManager().dropTable(Doctor.class);

        assertTrue(dao.findAll(Doctor.class).isEmpty());
        assertFalse(dao.findAll(Role.class).isEmpty());
        // After clearing, the mobile reads back as the helper's default string.
        assertEquals(ValueHelper.DEFAULT_STRING, DBHelper.getInstance().getLoginInfo().getString("mobile"));
    }

    /**
     * Every role built here is male, so the count test's male condition matches both rows.
     */
    private static Role role(int id, String name, int age) {
        Role role = new Role();
        role.setRoleId(id);
        role.setUserName(name);
        role.setAge(age);
        role.setMale(true);
        return role;
    }
}
