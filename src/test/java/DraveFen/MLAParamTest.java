/*
 * Tests stored parameters against the sample data, which is reset before each test: named bases,
 * single-valued settings and login records.
 */
package DraveFen;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class MLAParamTest
{
    private MLAParam param;

    @Before
    public void setUp() throws Exception
    {
        TestDirectory.reset();
        param = new MLAParam();
    }

    @Test
    public void mainLeavesTheLastAdminBase()
    {
        // After main has run, the admin base reads ou=abc under the sample root.
        MLAParam.main(new String[0]);
        assertEquals("ou=abc,o=cisco.com", param.getMLAAdminBase());
    }

    @Test
    public void basesAreKeptUnderTheirOwnNames()
    {
        assertTrue(param.updateMLAAdminBase("ou=a,o=cisco.com"));
        assertTrue(param.updateMLADirBase("ou=d,o=cisco.com"));
        assertTrue(param.updateMLAUserBase("ou=u,o=cisco.com"));
        assertEquals("ou=a,o=cisco.com", param.getMLAAdminBase());
        assertEquals("ou=d,o=cisco.com", param.getMLADirBase());
        assertEquals("ou=u,o=cisco.com", param.getMLAUserBase());
        // Deleting one base leaves the others in place; deleting it again returns false.
        assertTrue(param.deleteConfigParam(MLAParam.MLADIRBASE));
        assertNull(param.getMLADirBase());
        assertFalse(param.deleteConfigParam(MLAParam.MLADIRBASE));
        assertEquals("ou=u,o=cisco.com", param.getMLAUserBase());
    }

    @Test
    public void updatesReplaceAddAndRemoveValues()
    {
        param.updateBase("Setting", "one");
        // A second update replaces the first value rather than adding another, so slot 0 holds two
        // and slot 1 is null.
        param.updateBase("Setting", "two");
        String[] values = param.getStringValue("Setting");
        assertEquals("two", values[0]);
        assertNull(values[1]);
        // An empty value removes the setting; an empty name is refused, and a null name reads as
        // null.
        assertTrue(param.updateBase("Setting", ""));
        assertNull(param.getBase("Setting"));
        assertTrue(param.updateBase("Setting", "three"));
        assertEquals("three", param.getBase("Setting"));
        assertFalse(param.updateBase("", "x"));
        assertNull(param.getStringValue(null));
    }

    @Test
    public void loginRecordsAreStoredAndDeleted()
    {
        // The record is stored as one entry, with the flag true written as 1 next to the count 5.
        assertTrue(param.createLoginRecords(true, 5));
        assertEquals("MLAFailedLoginAttempts|1|5", param.getLoginRecords()[0]);
        assertTrue(param.deleteLoginRecords());
        assertNull(param.getLoginRecords());

        assertNull(param.getUserLoginRecord());
        assertTrue(param.setUserLoginRecord("ann|3"));
        assertEquals("ann|3", param.getUserLoginRecord());
        assertTrue(param.deleteUserLoginRecord());
        assertNull(param.getUserLoginRecord());
        // Deleting a record that is already gone returns false.
        assertFalse(param.deleteUserLoginRecord());
    }
}
