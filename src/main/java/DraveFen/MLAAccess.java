package DraveFen;

import java.util.Vector;

/**
 *  Interface for Multi Level Administration allowing Create, Remove and Rename Groups
 */
public interface MLAAccess
{
    /**
     * Create a group object in the moid directory.
     *
     *@param groupName is new group name to be created
     *
     *@return true if group was successfully created, otherwise false
     */
    public boolean createGroup (String groupName)
        throws Exception;

    /**
     * Removes group from the moid directory.
     *
     *@param groupName is the target group in question
     *
     *@return true if group was successfully removed, otherwise false
     */
    public boolean removeGroup (String groupName)
        throws Exception;

    /**
     * Rename an group object in the moid directory.
     *
     *@oldName is the group to be renamed
     *@newName is the distinct new name
     *
     *@return true if successful; otherwise false
     */
    public boolean renameGroup (String oldName, String newName)
      throws Exception;

    /**
     * Get the list of groups that the specified userID is a member of.
     *
     *@param userID is the user in question
     *
     *@return list of groups userID is a member of
     */
    public Vector getGroupsForUserID (String userID)
      throws Exception;

    /**
     * Get the list of users that are members of the specified group.
     *
     *@param groupName is the group in question
     *
     *@return list of UserIDs that are members of groupName
     */
    public Vector getUserIDsForGroup (String groupName)
       throws Exception;

}
