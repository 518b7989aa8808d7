/*
 * Checks login outcomes against the test directory and registry copy, both restored before each
 * test. getLastError gives 0 for a login, 1 for bad credentials and 2 when the directory cannot be
 * reached. The tests also cover recording attempts in the Access trace, replacing the
 * administrator password in the registry and the lockout timer.
 */
package DraveFen;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import com.ms.wfc.app.Time;

public class LoginTest
{
    @Before
    public void setUp() throws Exception
    {
        TestDirectory.reset();
    }

    /**
     * Uses a new instance for each attempt and returns the code that authenticate left behind.
     */
    private int login(String user, String password) throws Exception
    {
        DraveFen_2 mla = new DraveFen_2();
        mla.authenticate(null, user, password, "test");
        return mla.getLastError();
    }

    @Test
    public void directoryUsersLogInWithTheirOwnPassword() throws Exception
    {
        assertEquals(0, login("ann", "ann123"));
        assertEquals(1, login("ann", "bob123"));
        // An empty password is refused like a wrong one, and so is an unknown user.
        assertEquals(1, login("ann", ""));
        assertEquals(1, login("nobody", "ann123"));
    }

    @Test
    public void onlyTheAdministratorLogsInWhileTheDirectoryIsDown() throws Exception
    {
        // Points the registry at a port where nothing listens.
        TestDirectory.directoryDown();
        assertEquals(2, login("ann", "ann123"));
        // The administrator account is checked against the registry, so it still gets in.
        assertEquals(0, login("CCMAdministrator", "ccmadmin"));
        try
        {
            // initLogin needs the directory, so here it fails with the only-administrator code.
            new DraveFen_2().initLogin("test", null);
            fail("initLogin without a directory");
        }
        catch (Exception e)
        {
            assertEquals("" + DisplayMsg.OnlyCCMAdminAllowed, e.getMessage());
        }
    }

    @Test
    public void initLoginReadiesTheUsers() throws Exception
    {
        DraveFen_2 mla = new DraveFen_2();
        mla.initLogin("test", "ou=Users, o=cisco.com");
        // The space after the comma in the given base is dropped.
        assertEquals("ou=Users,o=cisco.com", mla.getUserContext().getContextBase());
        assertEquals("ann", mla.getUserContext().getUserDistingushingName("ann").getEmail());
    }

    @Test
    public void loginAttemptsAreRecorded() throws Exception
    {
        // RUN sets these lines apart from those of earlier runs; each record reads
        // user|login|outcome|host.
        new DraveFen_2().recordLoginAttempt(true, "ann", "host-a" + TraceTest.RUN);
        new DraveFen_2().recordLoginAttempt(false, "bob", "host-b" + TraceTest.RUN);
        String access = TraceTest.traceText("Access");
        assertTrue(access.contains("ann|login|succeeded|host-a" + TraceTest.RUN));
        assertTrue(access.contains("bob|login|failed|host-b" + TraceTest.RUN));
    }

    @Test
    public void aNewAdministratorPasswordReplacesTheOld() throws Exception
    {
        new RegistryReader("test").setCCMAdminPassword("n3w");
        // The registry copy holds the new password encrypted, and a new reader accepts it in place
        // of the old one.
        assertTrue(TestDirectory.registryText().contains("Password=" + Password.encryptPassword("n3w")));
        RegistryReader reader = new RegistryReader("test");
        assertTrue(reader.isCCMAdministrator("CCMAdministrator", "n3w"));
        assertFalse(reader.isCCMAdministrator("CCMAdministrator", "ccmadmin"));
        assertEquals(0, login("CCMAdministrator", "n3w"));
    }

    @Test
    public void loginIsAllowedOnceTheLockoutHasRunOut()
    {
        Timer timer = new Timer();
        timer.setLockoutTime("20");
        assertFalse(timer.isTimeToAllowLogin(timer.getTime()));
        // With a 20-minute lockout, a time 19 minutes back is still locked and a time 20 minutes
        // back is allowed; a lockout of 0 allows the current time.
        assertFalse(timer.isTimeToAllowLogin(new Time().addMinutes(-19).toString()));
        assertTrue(timer.isTimeToAllowLogin(new Time().addMinutes(-20).toString()));
        timer.setLockoutTime("0");
        assertTrue(timer.isTimeToAllowLogin(timer.getTime()));
        assertTrue(TestDirectory.output(() -> Timer.main(new String[0])).contains("Hello"));
    }
}
