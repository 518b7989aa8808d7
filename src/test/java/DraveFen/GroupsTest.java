/*
 * Exercises group administration against the in-process test directory, which setUp restores to
 * the sample data before each test. One instance creates the standard groups, and the instance
 * under test is then initialised on the default base so it reads them as existing entries. Tests
 * go through the instance's methods, its command-line main and the MLAAccess interface. Failures
 * are checked by the decimal code that the exception carries as its message. Members are given
 * either as user IDs joined by semicolons or as full DNs.
 */
package DraveFen;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GroupsTest
{
    /**
     * Default base for the standard groups; the three user DNs below are entries of the sample
     * data.
     */
    static final String BASE = "ou=DraveFen,ou=Admins,o=cisco.com";
    static final String ANN = "cn=Ann Admin,ou=Users,o=cisco.com";
    static final String BOB = "cn=Bob Builder,ou=Users,o=cisco.com";
    static final String CAROL = "cn=Carol Clerk,ou=Users,o=cisco.com";

    private DraveFen_2 mla;

    @Before
    public void setUp() throws Exception
    {
        TestDirectory.reset();
        // A separate instance creates the standard groups first, so mla finds them when it is
        // initialised on the default base.
        new DraveFen_2().createStandardUserGroups("test", null);
        mla = new DraveFen_2();
        mla.initUserGroups("test", mla.getDefaultUserGroupBase(), null);
    }

    @After
    public void tearDown()
    {
        // Runs after every test, including tests that failed.
        mla.close();
    }

    /**
     * Asserts that removing the given members fails with the given code; a removal that returns
     * normally fails the test.
     */
    private void expectCode(int code, String users, String group) throws Exception
    {
        try
        {
            mla.removeUsersFromGroup(users, group);
            fail("no code " + code);
        }
        catch (Exception e)
        {
            // The exception message is just the code in decimal, so it is compared with the code
            // turned into a string.
            assertEquals("" + code, e.getMessage());
        }
    }

    @Test
    public void theCommandLineAddsListsAndRemoves()
    {
        // On the command line, -add group user and -rem group user print true on success, and
        // -getGroups user prints the user's groups, which are empty once carol is removed.
        assertEquals("true", run("-add", "ReadOnly", "carol"));
        assertEquals("ReadOnly", run("-getGroups", "carol"));
        assertEquals("true", run("-rem", "ReadOnly", "carol"));
        assertEquals("", run("-getGroups", "carol"));
        // With the user argument missing, main prints its usage text instead of acting.
        assertTrue(TestDirectory.output(() -> DraveFen_2.main(new String[] {"-add", "ReadOnly"})).startsWith("Usage"));
    }

    private String run(String... args)
    {
        // Captures what main prints and trims the line end.
        return TestDirectory.output(() -> DraveFen_2.main(args)).trim();
    }

    @Test
    public void theStandardGroupsStandAtTheDefaultBase() throws Exception
    {
        assertEquals(BASE, mla.getDefaultUserGroupBase());
        // The six standard groups are listed in alphabetical order, joined by commas.
        assertEquals("GatewayAdministration,PhoneAdministration,ReadOnly,ServerMaintenance,ServerMonitoring,SuperUserGroup",
                     mla.getGroups());
    }

    @Test
    public void groupsAreCreatedRenamedAndRemoved() throws Exception
    {
        mla.createGroup("Auditors");
        mla.addUsersToGroup("ann", "Auditors");
        // Renaming keeps the members, so ann now reports Reviewers alone.
        assertTrue(mla.renameGroup("Auditors", "Reviewers"));
        assertEquals("Reviewers", mla.getGroups("ann").trim());
        assertFalse(mla.getGroups().contains("Auditors"));
        assertTrue(mla.removeGroup("Reviewers"));
        // SuperUserGroup cannot be removed: the call returns false and the group stays.
        assertFalse(mla.removeGroup("SuperUserGroup"));
        assertTrue(mla.getGroups().contains("SuperUserGroup"));
        // The name is matched after the surrounding spaces are trimmed.
        assertTrue(mla.isSuperUserGroup(" SuperUserGroup "));
    }

    @Test
    public void membersAreAddedFoundAndRemoved() throws Exception
    {
        // IDs are split on semicolons with spaces trimmed; the unknown ID nobody does not stop ann
        // and bob being added, and the call returns true.
        assertTrue(mla.addUsersToGroup("ann; nobody; bob", "SuperUserGroup"));
        // Adding only members who already belong returns false, and so does adding carol a second
        // time by DN below.
        assertFalse(mla.addUsersToGroup("ann", "SuperUserGroup"));
        assertTrue(mla.addUserToGroup(CAROL, "ReadOnly"));
        assertFalse(mla.addUserToGroup(CAROL, "ReadOnly"));
        // A second entry with common name Ann but uid ann2 shows that a member can also be given
        // as a full DN.
        TestDirectory.server.add("dn: cn=Ann,ou=Users,o=cisco.com", "objectClass: inetOrgPerson", "cn: Ann", "sn: Other", "uid: ann2");
        assertTrue(mla.addUserToGroup("cn=Ann,ou=Users,o=cisco.com", "SuperUserGroup"));
        // A lookup by common name finds carol's DN.
        assertEquals(CAROL, mla.getUserContext().getUserDn("Carol", null, null).getDistinguishingName());
        assertTrue(mla.isSuperUser("bob"));
        assertFalse(mla.isSuperUser("carol"));
        assertEquals(BOB, mla.getDNforUserID("bob"));
        assertEquals("Builder", mla.getUserInfo(BOB).getLastName());

        // There are three members now: ann, bob and the cn=Ann entry; getEmail on the first user
        // gives the user ID ann.
        Vector users = mla.getUsers("SuperUserGroup");
        assertEquals(3, users.size());
        assertEquals("ann", ((User) users.elementAt(0)).getEmail());
        // An empty group gives null, not an empty vector.
        assertNull(mla.getUsers("ServerMonitoring"));
        TestDirectory.server.delete(ANN);
        // Once ann's entry is deleted she is no longer listed, which leaves 2.
        assertEquals(2, mla.getUsers("SuperUserGroup").size());

        assertTrue(mla.removeUsersFromGroup(BOB, "SuperUserGroup"));
        // Bob is no longer a member, so removing him a second time returns false.
        assertFalse(mla.removeUserFromGroup(BOB, "SuperUserGroup"));
        assertTrue(mla.removeUserFromGroup(CAROL, "ReadOnly"));
        mla.addUsersToGroup("carol", "ReadOnly");
        mla.addUsersToGroup("carol", "ServerMonitoring");
        // Removes carol from both groups in one call; a second call finds nothing to remove and
        // returns false.
        assertTrue(mla.deleteUserFromUserGroups("carol"));
        assertEquals("", mla.getGroups("carol"));
        assertFalse(mla.deleteUserFromUserGroups("carol"));
    }

    @Test
    public void usersAreFoundAgainAfterAFailedSearch() throws Exception
    {
        // With the user subtree gone, the ID search fails with the naming-exception code.
        TestDirectory.server.deleteSubtree("ou=Users,o=cisco.com");
        try
        {
            mla.getDNforUserID("ann");
            fail("a search of a missing base passed");
        }
        catch (Exception e)
        {
            assertEquals("" + DisplayMsg.NamingException, e.getMessage());
        }
        // Once the data is restored, the same instance finds ann again after its failed search.
        TestDirectory.reset();
        assertEquals(ANN, mla.getDNforUserID("ann"));
    }

    @Test
    public void membersOfANestedGroupAreInherited() throws Exception
    {
        // Builds a group in a sub-unit below the base with carol as its member, then nests that
        // group in ReadOnly.
        TestDirectory.server.add("dn: ou=Sub," + BASE, "objectClass: organizationalUnit", "ou: Sub");
        TestDirectory.server.add("dn: cn=Nested,ou=Sub," + BASE, "objectClass: groupOfNames", "cn: Nested", "member: " + CAROL);
        mla.addUserToGroup("cn=Nested,ou=Sub," + BASE, "ReadOnly");
        assertTrue(mla.addUsersToGroup("bob", "ReadOnly"));
        // ReadOnly becomes a member of PhoneAdministration, so bob, a direct member of ReadOnly
        // only, inherits PhoneAdministration as well.
        mla.addUserToGroup("cn=ReadOnly," + BASE, "PhoneAdministration");
        assertEquals("PhoneAdministration,ReadOnly", mla.getGroups("bob").trim());

        // Nesting PhoneAdministration back into ReadOnly closes a loop, which getGroups reports
        // with the cyclic-nesting code.
        mla.addUserToGroup("cn=PhoneAdministration," + BASE, "ReadOnly");
        try
        {
            mla.getGroups("bob");
            fail("cyclic nesting not found");
        }
        catch (Exception e)
        {
            assertEquals("" + DisplayMsg.CyclicNestingFound, e.getMessage());
        }
    }

    @Test
    public void onlyDirectMembersAreRemoved() throws Exception
    {
        // Ann is in PhoneAdministration only through ReadOnly, while bob and carol are in it both
        // directly and through ReadOnly.
        mla.addUsersToGroup("ann;bob;carol", "ReadOnly");
        mla.addUsersToGroup("bob;carol", "PhoneAdministration");
        mla.addUserToGroup("cn=ReadOnly," + BASE, "PhoneAdministration");
        // Ann alone is only an inherited member, carol alone is both inherited and direct, and ann
        // with bob mixes the two cases, which gives the combined code.
        expectCode(DisplayMsg.NotDirectMemberDeleteFail, ANN, "PhoneAdministration");
        expectCode(DisplayMsg.MemberBothInheritedAndDirect, CAROL, "PhoneAdministration");
        expectCode(DisplayMsg.NotDirectMemberAndMemberBothInheritedAndDirect, ANN + ";" + BOB, "PhoneAdministration");
    }

    @Test
    public void mainMigratesItsGroupsWithTheirMembers() throws Exception
    {
        // A group whose name ends in 1 is created at the default base, with carol as its member.
        mla.createGroup("ReadOnly1");
        mla.addUsersToGroup("carol", "ReadOnly1");
        // main with no arguments moves the groups and prints done, after which ReadOnly1 is gone
        // from the default base.
        assertEquals("done", run());
        assertFalse(mla.getGroups().contains("ReadOnly1"));
        DraveFen_2 moved = new DraveFen_2();
        // An instance on the other base finds ReadOnly1 among three groups there, and carol is
        // still its member.
        moved.initUserGroups("test", "ou=DraveFen,ou=Cisco,dc=ccc,dc=ad,dc=com", null);
        assertEquals("PhoneAdministration1,ReadOnly1,SuperUserGroup1", moved.getGroups());
        assertEquals("ReadOnly1", moved.getGroups("carol").trim());
        moved.close();
    }

    @Test
    public void dnsAndUserBasesAreChecked() throws Exception
    {
        // validateDn returns 0 for an existing entry and throws the invalid-DN code for a missing
        // one.
        assertEquals(0, mla.validateDn("cn=ReadOnly," + BASE));
        try
        {
            mla.validateDn("cn=Nothing," + BASE);
            fail("an invalid dn passed");
        }
        catch (Exception e)
        {
            assertEquals("" + DisplayMsg.InvalidDN, e.getMessage());
        }
        assertEquals("ou=Users,o=cisco.com", mla.getUserBase());
        assertTrue(mla.isMLAAdminEnterpriseUser());
        // Under a user base other than the sample one, isMLAAdminEnterpriseUser turns false.
        mla.setUserBase("ou=Others,dc=ccc,dc=ad,dc=com");
        try
        {
            assertEquals("ou=Others,dc=ccc,dc=ad,dc=com", mla.getUserBase());
            assertFalse(mla.isMLAAdminEnterpriseUser());
        }
        finally
        {
            // Put back in finally so the sample user base returns even when an assertion above
            // fails.
            mla.setUserBase("ou=Users,o=cisco.com");
        }
    }

    @Test
    public void mlaAccessWorksOnTheGroups() throws Exception
    {
        // An MLAAccess built from the directory manager's credentials, the test server's URL, the
        // sample root and the default group base.
        MLAAccess access = MLAAccessFactory.getMLAAccess("cn=Directory Manager", "manager123",
            "ldap://localhost:" + TestDirectory.server.getListenPort(), "o=cisco.com", "Default", "test", BASE);
        assertTrue(access.createGroup("Auditors"));
        // Changes made through either interface are seen by the other.
        mla.addUsersToGroup("ann;carol", "Auditors");
        assertTrue(access.renameGroup("Auditors", "Reviewers"));
        assertEquals(Arrays.asList("Reviewers"), access.getGroupsForUserID("ann"));
        // User IDs come back as a list, in the order ann then carol here; an empty group gives an
        // empty list, whereas getUsers gives null.
        assertEquals(Arrays.asList("ann", "carol"), access.getUserIDsForGroup("Reviewers"));
        assertEquals(Arrays.asList(), access.getUserIDsForGroup("ServerMonitoring"));
        assertTrue(access.removeGroup("Reviewers"));
        assertFalse(mla.getGroups().contains("Reviewers"));
    }
}
