package DraveFen;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Multi Level Admin access implementation providing for:
 * 1. create a group
 * 2. remove a group
 * 3. rename a group
 * 4. list group and user memberships
 */
public class MLAAccessImpl implements MLAAccess
{
    /**
     * Stays null until init runs, so any call before init throws NullPointerException.
     */
    private DraveFen_2 mla = null;                    /** reference to mla object */

    /**
    * Create a group object in the moid directory.
    *
    *@param groupName is new group name to be created
    *
    *@return true if group was successfully created, otherwise false
    */
    public boolean createGroup (String groupName)
        throws Exception
    {
        return mla.createGroup (groupName);
     } // createGroup

    /**
    * Removes group from the moid directory.
    *
    *@param groupName is the target group in question
    *
    *@return true if group was successfully removed, otherwise false
    */
    public boolean removeGroup (String groupName)
        throws Exception
    {
        return mla.removeGroup (groupName);

    } // removeGroup

    /*
    * provide factory for implementation of MLAAccess
    * <p>
    * Caller is responsible for MLAAccess ref clean up
    *
    * @param dirManager is the directory manager of interest.
    * @param passwd is the directory manager password.
    * @param url is the directory LDAP url.
    * @param base is the directory base context.
    * @param ctxName is internal ctx name for debugging.
    * @param userID is passed to init as the registry system name.
    * @param companyName is the company name.
    *
    */
     public MLAAccess getMLAAccess( String dirManager,
                                    String passwd,
                                    String url,
                                    String base,
                                    String ctxName,
                                    String userID,
                                    String companyName) throws Exception {

          // A fresh instance is built and initialised, and this instance is left unchanged.
          MLAAccessImpl mla = new MLAAccessImpl ();
          // userID is passed on in the registry system name position.
          mla.init (dirManager, passwd, url, base, ctxName, userID, companyName);

          return mla;

     } // getMLAAccess

     /**
    * Rename an group object in the moid directory.
    *
    *@oldName is the group to be renamed
    *@newName is the distinct new name
    *
    *@return true if successful; otherwise false
    */
    public boolean renameGroup (String oldName, String newName)
      throws Exception
    {

        return mla.renameGroup (oldName, newName);

    } // renameGroup

    /**
    * Get the list of groups that the specified userID is a member of.
    *
    *@param userID is the user in question
    *
    *@return list of groups userID is a member of
    */
    public Vector getGroupsForUserID (String userID)
      throws Exception
    {
        String groups = mla.getGroups (userID);
        Vector groupVector = new Vector ();
        // Tokens are split on commas and trimmed, and StringTokenizer skips empty fields: "a,
        // b,,c" gives [a, b, c].
        StringTokenizer st = new StringTokenizer(groups, ",");
        while (st.hasMoreTokens()) {
            groupVector.addElement(st.nextToken().trim());
         }

        return groupVector;

    } // getGroupsForUserID

    /**
    * Get the list of users that are members of the specified group.
    *
    *@param groupName is the group in question
    *
    *@return list of UserIDs that are members of groupName
    */
    public Vector getUserIDsForGroup (String groupName)
       throws Exception
    {

        Vector members = mla.getUsers (groupName);
        Vector userIDs = new Vector ();

        // A null member list yields an empty vector.
        for (int i = 0; members != null && i < members.size(); i++) {
            // Every element must be a User, and its email is what is returned as the user id.
            userIDs.addElement (((User)members.elementAt(i)).getEmail());
        }

        return userIDs;

    }


    /**
    * Internal init function called by factory method for construction.
    *
    * @param dirManager is the directory manager of interest.
    * @param passwd is the directory manager password.
    * @param url is the directory LDAP url.
    * @param base is the initial directory location to work with.
    * @param ctxName is internal ctx name for debugging.
    * @param registrySystemName is the registry system name.
    * @param companyName is the company name.
    *
    */
    public void init( String dirManager,
                      String passwd,
                      String url,
                      String base,
                      String ctxName,
                      String registrySystemName,
                      String companyName) throws Exception {
         // Each init builds a new DraveFen_2, replacing any earlier one. The user-and-group setup
         // runs only after the directory init has succeeded.
         mla = new DraveFen_2 ();
         mla.init (dirManager, passwd, url, base, ctxName, registrySystemName);
         mla.initUserGroupsWithoutRegistry (registrySystemName, companyName);

      } // init
     
}
