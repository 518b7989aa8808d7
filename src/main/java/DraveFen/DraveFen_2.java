/*
 * Handles LDAP administration of user groups and login checks through one object. init sets the
 * session id and tracer. initRegistryReader and initSystemProfile each load the connection
 * settings and the user base once. initUserGroups or initLogin then open the Groups and Users
 * contexts that the group, membership and authentication methods use directly, so those contexts
 * must be open first. Failures travel as Throwables from LoadException whose message is a
 * DisplayMsg code in string form, and callers branch by comparing getMessage() with that string.
 * transformException lets those throwables escape methods that declare only Exception, and close
 * releases the Groups and Users contexts.
 */
package DraveFen;

import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.directory.DirContext;

public class DraveFen_2
{
	/**
	 * Default level handed to Tracer.setTraceLevel; setTraceLevel replaces it.
	 */
	private String traceLevel = "Debug";	 
	
	/**
	 * Session tag passed with trace calls; init overwrites it, and getUserBase and
	 * getDefaultUserGroupBase fall back to an empty string while it is null.
	 */
	String sessionId	= null;
	
	RegistryReader ra	= null;
	
	/**
	 * Manager DN, its password, directory type and LDAP URL are filled either by
	 * initRegistryReader from the registry or directly by the six-argument init. Every Groups,
	 * Users and SystemProfile context is opened with them.
	 */
	String dirManager	 = null;
		String passwd		= null;  
		String dirType		= null;
		String ldapUrl		= null;
		/**
		 * User base as first read from the system profile; later setUserBase calls change the
		 * profile but not this copy, which isMLAAdminEnterpriseUser compares against.
		 */
		String sysUserBase	= null;
		/**
		 * Root suffix used for default group bases and for the system profile; initRegistryReader
		 * and the six-argument init replace this default.
		 */
		String ciscoBase 	= "o=cisco.com";
		
	/**
	 * Null until init or setTraceLevel runs, so one of those must come before any method that
	 * traces.
	 */
	Tracer tracer		= null;
	Directory dir		= null;
	boolean superUser	= false;
	/**
	 * Groups context at the current group base; initUserGroups, initUserGroupsWithoutRegistry and
	 * createStandardUserGroups close the old one before replacing it.
	 */
	private Groups groups;
	private DisplayMsg displayMsg = new DisplayMsg();
	
	/**
	 * Loaded once by initSystemProfile and kept for the object's life as the source of the user
	 * base.
	 */
	private SystemProfile systemProfile;
	/**
	 * Group whose members isSuperUser treats as super users and which removeGroup refuses to
	 * delete; the registry value replaces this default, and the six-argument init resets it.
	 */
	private String superUserGroupName = "SuperUserGroup";
	private Users users;

	/**
	 * Outcome of the last authenticate call, read through getLastError: 0 success, 1 invalid
	 * credentials, 2 any other failure.
	 */
	private int lastErrorNum = 0;
	private static int AUTHENTICATE_FAIL_INVALID_CREDENTIALS = 1;
	private static int AUTHENTICATE_FAIL_ALLOW_CCMADMIN = 2;
	private static int AUTHENTICATE_OK = 0;
		
	/**
	 * Removes the user from every group that lists it as a direct member and returns true only if
	 * at least one group changed. An empty group list, a null or blank uid, or an unknown uid
	 * return false without touching any group.
	 */
	public boolean deleteUserFromUserGroups(String uid) 
		throws Exception
	{	
		tracer.enter("deleteUserFromUserGroups",sessionId);
		tracer.args("uid=" + uid , sessionId);
		boolean userExists = false;
		
		Vector groupsList = groups.getGroups();
		if ( groupsList.size() <= 0 || 
			 uid == null ||
			 (uid != null && uid.trim().equals(""))
		   )
		  {	tracer.info("uid=" + uid + " doesn't belong to any group" , sessionId);
			tracer.exit("deleteUserFromUserGroups", sessionId);
			return userExists;
		   }
		
		// Membership is stored by DN, so the uid is resolved to its entry and each group is tested
		// against that DN.
		User user = users.getUserDn("","", uid);
		if ( user == null )
			{	tracer.info("uid=" + uid + " doesn't even exist" , sessionId);
				tracer.exit("deleteUserFromUserGroups", sessionId);
				return userExists;
			}
		
		String groupName = ""; 
		String distinguishingName = user.getDistinguishingName();
		Vector updatedGroupsList = new Vector();
		for ( int i = 0; i < groupsList.size(); i++ )
			{
			  groupName = (String)groupsList.elementAt(i);
			  Group group = groups.getGroup(groupName);
				// Only direct membership is removed; a group the user reaches only through
				// inheritance is left as it is and does not count toward the result.
				if ( group.isDirectMember(distinguishingName) )
					{ tracer.debug("user=" + uid +" is removed from the group=" + groupName, sessionId);
					  group.removeMember(distinguishingName);	
					  updatedGroupsList.addElement(groupName);
					}
			}
		if ( updatedGroupsList.size() > 0  )
			{	String tmp = Util.toString(updatedGroupsList, ",");
				userExists = true;
				tracer.info("uid=" + uid  
							+" is removed from " + " groups="+ tmp, sessionId);
			}
		else
			{ tracer.info("uid=" + uid  +" doesn't belong to any group" , sessionId);
			}
		tracer.exit("deleteUserFromUserGroups", sessionId);
		return userExists;
	}

	/**
	 * Prepares the object for group management. It sets the session, rejects a blank group base
	 * with MlaBaseNotSpecified, loads registry and profile settings, then reopens groups at
	 * userGroupsBase and the users context at userBase.
	 */
	public void initUserGroups(String sessionId, String userGroupsBase, String userBase) throws Exception
		{
			try
			{
				init(sessionId);
				tracer.info("initUserGroups:user groups base="+ userGroupsBase + ", userBase=" + userBase 
							, sessionId);
				
				userGroupsBase = Util.killSpaceInDn(userGroupsBase);
				userBase = Util.killSpaceInDn(userBase);
				
				// A null or blank base stops here before any directory connection is made.
				if ( userGroupsBase == null || userGroupsBase.trim().equals(""))
				{
					// The returned Throwable carries the MlaBaseNotSpecified code as its message;
					// fillInStackTrace makes its stack trace start from this method.
					Throwable exc = new LoadException().throwLoadedException(DisplayMsg.MlaBaseNotSpecified + "");
					exc.fillInStackTrace();
					tracer.error("Invalid mla base value in User->Access Rights-> Configure MLA Parameters", sessionId);
					tracer.exit("init", sessionId);
					throw exc;
				}
	
				// Registry values must be loaded before initSystemProfile and the Groups
				// constructor, which both use the manager credentials and URL.
				initRegistryReader(sessionId);
				initSystemProfile(sessionId);
				if ( groups != null ) groups.close();
				groups = new Groups(dirManager,passwd,ldapUrl, userGroupsBase, sessionId, this);
				tracer.debug("Groups context initialized", sessionId);
				initUserContext(sessionId, userBase);
				tracer.info("DraveFen object is initialized for LDAP user groups access", sessionId);
			}
			catch ( Throwable throwable )
			{
				// transformException rethrows the original throwable unchanged, so the caller sees
				// the same message code even for throwables this method does not declare.
				throw transformException(throwable);
			}
		}

		/**
		 * Opens a Users context only when none exists or when userBase differs, ignoring case,
		 * from the open one's base; an equal base keeps the existing connection. userBase is
		 * dereferenced in that comparison, so null is accepted only while users is null.
		 */
		public void initUserContext(String sessionId, String userBase) throws Exception
		{
			if (users == null || ( users != null && (!userBase.equalsIgnoreCase(users.getContextBase())))
			   )
			{
					// setUserBase stores a new non-blank base in the system profile and
					// getUserBase reads it back, so the new context opens at that base. A null or
					// blank base leaves the profile's base in effect.
					setUserBase(userBase);
					if ( users != null ) 
					{
						users.close();
						users = null;
					}
					
					users = new Users(dirManager, passwd, ldapUrl, getUserBase(), sessionId, this);	
					tracer.info("Users context initialized", this.sessionId);
			}
	}

	/**
	 * Appends one line to the Access log, for example alice|login|failed|client.
	 */
	public void recordLoginAttempt(boolean isLoginSuccessful, String user, String strClient)
	{
			
			if (isLoginSuccessful)
			{
				WriteLog("Access",user +"|login|succeeded|" + strClient);
			}
			else
			{
				WriteLog("Access",user + "|login|failed|" + strClient);
			}
	}
	
	public void setSessionId ( String sessionId )
		{
			this.sessionId = sessionId;
		}
		
	private void usage()
	{
		System.out.println("Usage: mla.exe " );
		System.out.println("     -getGroups <user> // groups user belongs");
		System.out.println("     -add <groupName> <user> // to add a user to group ");
		System.out.println("     -rem <groupName> <user> // to remove an user from a group");
	}

	public void SessionLog(String fileName, String message)
	{
		Tracer.SessionLog(fileName, message);
	}
	
	/**
	 * Returns User objects for the group's member DNs, or null rather than an empty Vector when
	 * the group is missing or has no members. Member DNs whose user lookup returns null are
	 * removed from the group, so this read can change the directory.
	 */
	public Vector getUsers(String groupName) throws Exception
	{
		String dn = null;
		Vector usersList	= new Vector();
		Vector tmpList = null;
		Group group = groups.getGroup(groupName);
		if ( group != null ) tmpList = group.getMembers();
		if ( group == null || tmpList == null || tmpList.size() <= 0 )
			{
				tracer.debug("There are no users in the group=" + groupName, sessionId);
				tracer.exit("getUsers", sessionId);
				return null;
			}
			for ( int i = 0; i < tmpList.size(); i++ )
			{
				 dn = (String)tmpList.elementAt(i);
                 Object obj = users.getUserInfo(dn);
					
				if ( obj == null )
				{
					tracer.info("user=" + dn + " is no longer exists. Removing from group=" + groupName, sessionId);
					group.removeMember(dn);
				}
				else
  	   usersList.addElement(obj);
			}
			
			for ( int i = 0; i < usersList.size(); i++ )
			{
				User usr = (User)usersList.elementAt(i);
				tracer.info("f=" + usr.getFirstName() , sessionId);
				tracer.info("l=" + usr.getLastName() , sessionId);
			}
			return usersList;
	}

	/**
	 * Tests whether the current profile user base contains the base recorded at load time. Both
	 * are lowercased and passed through killSpacesInDn before the test. Both values come from the
	 * system profile, so initSystemProfile must have run first.
	 */
	public boolean isMLAAdminEnterpriseUser()
	{
		boolean isEnterprise = false;
		String base = systemProfile.getUserBase().toLowerCase();
		String sysBase = sysUserBase.toLowerCase();
		base = killSpacesInDn(base);
		sysBase = killSpacesInDn(sysBase);
		tracer.info("Comparing MLA base with enterprise base", sessionId);
		tracer.info(base  + " and " + sysBase, sessionId);
					
		// This is a substring test, not equality: with sysBase o=corp, a base of ou=admins,o=corp
		// gives true and a base of o=other gives false.
		if ( base.indexOf(sysBase) == -1 ) 
			tracer.info("MLA Administrators are not enterprise users", sessionId);
		else
		{
			isEnterprise = true;
			tracer.info("MLA Administrators are enterprise users", sessionId);
		}
		
		return isEnterprise;
	}
	
	public String getMessage(int errNum )
	{
		return displayMsg.getMessage(errNum);
	}

	public String getMessage(String errNum )
	{
		return displayMsg.getMessage(errNum);
	}
	
	
	/**
	 * Returns the Groups result unchanged; unlike removeGroup, no check against the super user
	 * group is made here.
	 */
	public boolean renameGroup(String fromGroup, String toGroup)
		throws Exception
		{	
			tracer.enter("removeGroup", sessionId);
			tracer.args("groupName=" + fromGroup, sessionId );
			boolean moved = groups.renameGroup(fromGroup, toGroup);
			tracer.info("=>" + moved, sessionId);
			tracer.exit("removeGroup", sessionId);
			return moved;
		}

	/**
	 * Takes a semicolon-separated list of user IDs, not DNs. Each trimmed ID is resolved to a DN,
	 * unknown IDs are skipped silently, and a DN for which isMember is already true is left alone.
	 * Returns true if at least one member was added; example: "alice; bob" with bob unknown adds
	 * only alice's DN.
	 */
	public boolean addUsersToGroup(String userIDsList, String groupName)
		throws Exception
	{
		tracer.enter("addUsersToGroup", sessionId);
		tracer.args("groupName=" + groupName, sessionId );
		tracer.args("usersList=" + userIDsList, sessionId);
		Group group = null; 
		boolean isAdded = false;
		
		if ( groupName != "" && groupName != null )	 
			group = groups.getGroup(groupName);
		
			if ( groupName == "" || groupName == null || ( group == null ) ) 
			{
				tracer.debug("in valid group name", sessionId);
				tracer.exit("addUserToGroup", sessionId);
				return isAdded;
			}
			
			StringTokenizer st = new StringTokenizer(userIDsList,";");
			User user = null;
			String userID = ""; 
			while ( st.hasMoreTokens() )	 
				{
					userID = st.nextToken().trim(); 
					user = users.getUserDn(null, null, userID);
					if ( user == null ) continue;
					String distinguishingName = user.getDistinguishingName();
							if ( !group.isMember(distinguishingName) )
							{	
								group.addMember(distinguishingName); 
								isAdded = true;
								tracer.debug("user=" + distinguishingName + "is added to the group=" + groupName, sessionId);
							}
							else
							{
								tracer.debug("user=" + distinguishingName + "is already a member of the group=" + groupName, sessionId);
							}
				}
		tracer.exit("addUsersToGroup", sessionId);
		return isAdded;
	}
		
	public String killSpacesInDn(String dn)
		{
			return Util.killSpaceInDn(dn);
		}

		/**
		 * Checks that a DN exists by splitting off its first RDN and asking whether that node
		 * exists under the rest; example: cn=a,ou=b,o=c checks node cn=a under ou=b,o=c. Returns 0
		 * when it exists; otherwise it throws the InvalidDN code instead of returning 1.
		 */
		public int validateDn(String sDN) throws Exception
		{
		  try
		  {  int nStatus = 1;
		  	 initRegistryReader(sessionId);
			 // A DN without a comma gives -1 here, so substring(0, -1) throws
			 // StringIndexOutOfBoundsException, which the catch passes on unchanged.
			 int pos1 = sDN.indexOf(",");
			 String treeDN = sDN.substring(pos1 + 1,sDN.length()); 
			 String nodeName = sDN.substring(0, pos1);
			 tracer.debug("Checking if node=" + nodeName +
						  "exists under the tree=" + treeDN, sessionId);

				// Local subclass of Directory that opens a context rooted at the tree part with
				// the manager credentials, so the inherited nodeExist can look for the node
				// beneath it.
				class Validate extends Directory
				{  
				   
					private DirContext ctx = null;
				    private String sessionId ="";
					public Validate( String dirManager,
										String passwd,
										String ldapUrl,
										String userBase,
										String sessionId
                                   )	throws Exception
					{  this.sessionId = sessionId;
					   ctx = createContext(dirManager,passwd,ldapUrl,userBase, sessionId );
					}
	 				
					public DirContext getContext()
					{
						return ctx;
					}
				}


					Validate validate = new Validate(dirManager,passwd,ldapUrl,treeDN, sessionId);
					boolean nodeExists = validate.nodeExist(nodeName);
					validate.close();
		 
					if (nodeExists) 
					 {
						nStatus = 0;		
						tracer.info(sDN + " is a valid dn", sessionId );			 
	 				 }
					else
					  {
						java.lang.Throwable exception = new LoadException().throwLoadedException(DisplayMsg.InvalidDN +"");
						exception.fillInStackTrace();
						tracer.error(sDN + " is not a valid dn", sessionId );	
						tracer.error("Invalid dn error code: " + DisplayMsg.InvalidDN, sessionId );		 
						throw exception;
					  }
				return nStatus;
			}
			catch( Throwable throwable )
			{
				throw transformException(throwable);
			}

		}

/**
 * Command-line entry that reports exceptions on standard output rather than rethrowing them. With
 * no arguments it runs migrateUserGroups over three hard-coded group names and DNs. -getGroups,
 * -add and -rem open the default group base first and print the result; any other input prints
 * usage.
 */
public static void main(String[] args) 
	{	
		
		try
			{
				DraveFen_2 mla = new DraveFen_2();
				mla.init("TEST Base");
				if (args.length == 0)
				{
				mla.migrateUserGroups("ReadOnly1;SuperUserGroup1;PhoneAdministration1", "ou=DraveFen,ou=Cisco, dc=ccc,dc=ad,dc=com", "ou=DraveFen,ou=Admins,o=cisco.com" );
				System.out.println("done");
				}
				else if (args.length == 2 && args[0].equals("-getGroups") ||
						 args.length == 3 && (args[0].equals("-add") || args[0].equals("-rem")))
				{
					// && binds tighter than || in the condition above, so it reads as two
					// arguments with -getGroups or three with -add or -rem. A null user base keeps
					// the system profile's base, since no Users context is open yet.
					mla.initUserGroups(mla.sessionId, mla.getDefaultUserGroupBase(), null);
					// -rem turns the user ID into a DN first because removeUsersFromGroup expects
					// DNs, while -add passes IDs straight to addUsersToGroup.
					if (args[0].equals("-getGroups"))
						System.out.println(mla.getGroups(args[1]));
					else if (args[0].equals("-add"))
						System.out.println(mla.addUsersToGroup(args[2], args[1]));
					else
						System.out.println(mla.removeUsersFromGroup(mla.getDNforUserID(args[2]), args[1]));
				}
				else
					mla.usage();
			}
		catch ( Exception excp )
			{
				System.out.println("message=" + excp.getMessage());
				System.out.println(excp.toString());
			}
	}
	
	/**
	 * Recreates user groups at destination. When validateDn confirms source, each named group's
	 * members are read there, the source group is deleted, and the group is recreated at
	 * destination with the member DNs that still resolve. Otherwise the groups are only created
	 * empty. A second instance handles the destination so this object's groups context can stay on
	 * source, and the finally block closes it.
	 */
	public void migrateUserGroups(String listOfUserGroups, String destination, String source)
		throws Exception
	{	
		boolean moveWithinDirectory = false;
		tracer.debug("migrateUserGroups:listOfUserGroups=" + listOfUserGroups + ", destination=" + destination +
                     ", source=" + source, sessionId);
		// An equal source and destination is only traced; the migration still runs.
		if ( source != null &&  source.equalsIgnoreCase(destination) ) 
		{
			tracer.debug("user groups location is not changed", sessionId);
		}	
		
		try 
		   {
				// A source that does not exist surfaces as an InvalidDN exception from validateDn
				// and is caught below.
				if ( source != null && validateDn(source) == 0 )
				{
						tracer.debug("Move within the directory", sessionId);
						moveWithinDirectory = true;
				}
		   }
		
		catch (Exception excp)
			{
				// Any other failure code aborts the migration before the destination is opened.
				if (excp.getMessage().equals(DisplayMsg.InvalidDN + ""))
					 moveWithinDirectory = false;
				else
					throw excp;
			}
				
		if ( moveWithinDirectory )
		{
			// Points this object's groups and users contexts at source; the users context is
			// needed below to check member DNs.
			initUserGroups(sessionId, source, null); 
		}
		
			DraveFen_2 mla = new DraveFen_2();
			mla.init(sessionId);
			try {
			mla.initUserGroups(sessionId, destination, null);
			
		// Names are split on semicolons and used without trimming; ReadOnly1;SuperUserGroup1
		// yields two groups.
		StringTokenizer st = new StringTokenizer(listOfUserGroups, ";");
			while ( st.hasMoreTokens() )
			{
				String groupName = st.nextToken();
				tracer.debug("Migrating user group=" + groupName, sessionId);
				Group oldGroup = null;
				Vector members = new Vector();
				Group newGroup = null;

				if ( moveWithinDirectory )
				{
					try
						{
							oldGroup = groups.getGroup(groupName);
							if ( oldGroup != null )
							{	tracer.debug("Getting members of the group=" + groupName,sessionId);
								members = oldGroup.getMembers();
								// Members are read before the group is removed; from here until
								// the new group is written, the member list exists only in this
								// Vector.
								groups.removeGroup(groupName);						
							}
						}
					catch (Exception excp)
						{
							tracer.error("Exception while moveWithinDirectory Ex=" + excp.getMessage(), sessionId);
							// A NamingException code for one group is logged and that group is
							// treated as having no members, so the remaining groups still migrate;
							// other codes abort.
							if (excp.getMessage().equals(DisplayMsg.NamingException + ""))
								 {}
							else
								 {throw excp;}
						}		
				}
							// Created even when the source had no such group, so every listed name
							// exists at destination afterwards; createGroup leaves an existing
							// group as it is.
							mla.createGroup(groupName);
							if ( members.size() > 0 )
							{	tracer.debug("Migrating users", sessionId);
								newGroup = mla.groups.getGroup(groupName);
								for ( int i =0; i < members.size(); i++ )
								{
									String userDn = (String)members.elementAt(i);
									tracer.debug("Migrating user=" + userDn, sessionId);
									// Checked against this object's users context, opened by
									// initUserGroups above; DNs that no longer resolve are
									// dropped.
									if ( users.isValidDn(userDn) )
										newGroup.addMember(userDn);
									else
										{ tracer.debug("userDn=" + userDn + " is not valid dn, not relocated", sessionId);
										}
								}
							}
					}
			} finally { mla.close(); }
		tracer.debug("migrateUserGroups:Successfully migrated the user groups data", sessionId);		
	}
	
	public void deleteFile(String fileName)
	{
		Tracer.deleteFile(fileName);
	}
	
	public User getUserInfo(String userDn) throws Exception
		{
			return users.getUserInfo(userDn);
		}
	
	/**
	 * The default base depends on the directory type: "ADS" gives
	 * "ou=DraveFen,<ciscoBase>", "Netscape" adds ",ou=CCN", and any other type adds
	 * ",ou=Admins".
	 */
	public String getDefaultUserGroupBase() throws Exception
		{
			// Reuses the current session id, or an empty one when none is set, because init
			// overwrites this.sessionId.
			String sessionId = "";
			if (this.sessionId != null)
				sessionId = this.sessionId;
			init(sessionId);
			initRegistryReader(sessionId);
			// Example: with root o=example and a type matching neither named type, the result is
			// ou=DraveFen,ou=Admins,o=example.
			String defaultBase = "ou=DraveFen";
			if (ra.dirType().equalsIgnoreCase("ADS"))
			  defaultBase = defaultBase + "," + ciscoBase;
			else if (ra.dirType().equalsIgnoreCase("Netscape"))
				defaultBase = defaultBase + ",ou=CCN," +ciscoBase;
			else
				defaultBase = defaultBase + ",ou=Admins," +ciscoBase;
			 return defaultBase;
		}
	
	/**
	 * Removes each DN in a semicolon-separated list that is a direct member of the group,
	 * returning true if any was removed and false for a missing group. All removals happen before
	 * any code is thrown, so an exception still means the direct members are gone.
	 */
	public boolean removeUsersFromGroup(String userDns, String groupName)
		throws Exception
	{
		try
		{
		
		tracer.enter("removeUsersFromGroup", sessionId);
		tracer.args("groupName=" + groupName, sessionId );
		tracer.args("listOfusers=" + userDns, sessionId);
		Group group = null; 
		boolean isRemoved = false;
		boolean notDirectMember = false;
		Vector notDirectMembers = new Vector();
		
		boolean inheritedMember = false;
		Vector vecInheritedMembers = new Vector();
		if ( groupName != "" && groupName != null )	 
			group = groups.getGroup(groupName);
		
			if ( groupName == "" || groupName == null || ( group == null ) ) 
			{
				tracer.debug("in valid group name", sessionId);
				tracer.exit("removeUserFromGroup", sessionId);
				return isRemoved;
			}
			
			StringTokenizer st = new StringTokenizer(userDns,";");
			String userDn = ""; 
			String userId = "";
			while ( st.hasMoreTokens() )	 
				{
					userDn = st.nextToken();
					userId = Users.getUserName(userDn);
					// A direct member is removed; if it is also inherited it still counts as a
					// member afterwards, so it is recorded for the warning below.
					if ( group.isDirectMember(userDn) )
					{	
						group.removeMember(userDn);
						isRemoved = true;
						if ( group.isInheritedMember(userDn)) 
						  {
							vecInheritedMembers.addElement(userDn);
							inheritedMember = true;
						  }
						tracer.debug("user=" + userId + " is removed from the group=" + groupName, sessionId);
					}
					else if ( group.isMember(userDn) ) 
					{
						// A member only through inheritance cannot be removed here; it is recorded
						// so the call fails with a code after the loop.
						notDirectMember = true;
						notDirectMembers.addElement(userDn);
						tracer.info("userDn=" + userDn + " is not a direct member of " + groupName + " ; Cannot be deleted", sessionId);

					}
					else
					{
						tracer.debug("user=" + userId + " cannot be deleted as it is not a member of the group=" + groupName, sessionId);
					}
				}
				
				LoadException exc = new LoadException();
				
				if ( vecInheritedMembers.size() > 0 )
				{
					tracer.info("Following users are deleted, however they may still appear as they are also inherited", sessionId );
					tracer.info("         [ " + Util.toString(vecInheritedMembers, ";") + " ]", sessionId);
				}

				if ( notDirectMembers.size() > 0 )
				{
					tracer.info("Following users are not deleted as they are not direct members of the group=" + groupName, sessionId );
					tracer.info("         [ " + Util.toString(notDirectMembers, ";") + " ]", sessionId);
				}
				
				// Inherited-only gives MemberBothInheritedAndDirect, not-direct-only gives
				// NotDirectMemberDeleteFail, and both give the combined code. Example: DN a is
				// direct and inherited and DN b only inherited, so a is removed and the combined
				// code is thrown.
				if ( inheritedMember && notDirectMember == false  ) 
				{
				    Throwable excp = exc.throwLoadedException(DisplayMsg.MemberBothInheritedAndDirect + "");

					excp.fillInStackTrace();
				
					throw excp;
				}
				
				if ( inheritedMember == false && notDirectMember ) 
				{
					Throwable excp = exc.throwLoadedException(DisplayMsg.NotDirectMemberDeleteFail + "");

					excp.fillInStackTrace();
				
					throw excp;
				}
				
				if ( inheritedMember && notDirectMember ) 
				{
					Throwable excp = exc.throwLoadedException(DisplayMsg.NotDirectMemberAndMemberBothInheritedAndDirect + "");

					excp.fillInStackTrace();
				
					throw excp;
				}
				
		tracer.exit("removeUsersFromGroup", sessionId);
		return isRemoved;
		}
		catch ( Throwable throwable )
		{
			throw transformException(throwable);
		}		
	}
	
	/**
	 * Compares the trimmed name with superUserGroupName exactly, case included; a null name throws
	 * NullPointerException at trim.
	 */
	public boolean isSuperUserGroup(String groupName)
	{
		boolean isSuperUserGroup = false;
		tracer.enter("isSuperUserGroup", sessionId);
		tracer.args("groupName=" + groupName , sessionId);
		if ( groupName.trim().equals(superUserGroupName) )
			isSuperUserGroup = true;
		tracer.info("=>" + isSuperUserGroup, sessionId);
		tracer.exit("isSuperUserGroup", sessionId);
		return isSuperUserGroup;
	}
	
	public Users getUserContext()
	{	
		return users;
	}

	/**
	 * Reads the registry only on the first call; later calls keep the loaded values. A first call
	 * overwrites the connection fields, root and superUserGroupName, including values set earlier
	 * by the six-argument init.
	 */
	private void initRegistryReader(String sessionId) throws Exception
	{
		if (ra == null)
		{
					ra = new RegistryReader(sessionId);
					dirManager		= ra.managerDn();
					passwd			= ra.managerPassword();
		  			ciscoBase		= ra.ciscoBase();
					dirType			= ra.dirType();
					ldapUrl			= ra.ldapUrl();
					superUserGroupName = ra.getSuperUserGroupName();
					tracer.info("Registry reading completed", sessionId);
		}
	}

	/**
	 * Resolves the trimmed uid to a DN and tests membership through isMember, which is not limited
	 * to direct members. An unknown user or a missing super user group gives false.
	 */
	public boolean isSuperUser(String uid) 
	throws Exception
	{ 
		

		tracer.enter("isSuperUser", sessionId);
		tracer.args("uid=" + uid , sessionId);

		boolean isSuperUser = false;
		uid = uid.trim();
		User user = users.getUserDn(null, null, uid);
		if ( user == null )
		 { tracer.info("uid=" + uid + " doesn't even exist" , sessionId);
		   tracer.exit("isSuperUser", sessionId);
		   return isSuperUser;
		 }  
		
		String distinguishingName = user.getDistinguishingName();
		Group group = groups.getGroup(superUserGroupName);
			if ( group != null )
				isSuperUser = group.isMember(distinguishingName);
				tracer.info(distinguishingName + 
				(isSuperUser ? " is a " : " is not a ")+" super user", sessionId);
	return isSuperUser;
	}
	
	public boolean fileExists(String fileName) 
	{
		return Tracer.fileExists(fileName);
	}

	/**
	 * Closes and nulls both contexts, so a second call only traces. The system profile needs
	 * nothing here because initSystemProfile closes it right after loading. Traces use a fixed tag
	 * instead of the session id.
	 */
	public void close()
		{	
			tracer.info("Closing LDAP Connections", "LDAP-Connection-Close");
			if ( groups != null )
			{	tracer.info("Closing groups context", "LDAP-Connection-Close");
				groups.close();
				groups = null;
			}
			else
				tracer.info("Closed groups context already", "LDAP-Connection-Close");
			
			if ( users != null )
			{	tracer.info("Closing user context", "LDAP-Connection-Close");
				users.close();
				users = null;
			}
			else
				tracer.info("Closed users context already", "LDAP-Connection-Close");
		}

	/**
	 * Creates the group only when absent but returns true either way, so the result does not say
	 * whether anything was created; failures arrive as exceptions.
	 */
	public boolean createGroup(String groupName) 
		throws Exception
	{
		tracer.enter("createGroup", sessionId);
		tracer.args("groupName=" + groupName, sessionId );
		if ( !groups.exists(groupName) )
			groups.createGroup(groupName);
		else
			tracer.debug("group=" + groupName + " already exists",sessionId);
		tracer.exit("createGroup", sessionId);
		return true;
		}

	/**
	 * Returns false for the super user group (trimmed, case-sensitive match) and for a name that
	 * does not exist; otherwise returns the Groups result.
	 */
	public boolean removeGroup(String groupName)
		throws Exception
		{	boolean removed=false;
			tracer.enter("removeGroup", sessionId);
			groupName = groupName.trim();
			if ( groupName.equals(superUserGroupName) )
			{
				tracer.info(superUserGroupName + " is a super user group. Cann't be deleted", sessionId); 
				return removed;
			}
			
			if ( groups.exists(groupName) )
				removed = groups.removeGroup(groupName);	
				else
				tracer.debug("group=" + groupName + " deosn't exist",sessionId);
			tracer.info("=>" + removed, sessionId);
			tracer.exit("removeGroup", sessionId);
			return removed;
		}
	/**
	 * Prepares for login by loading registry settings, then the system profile, then the users
	 * context at userBase.
	 */
	public void initLogin(String sessionId, String userBase) throws Exception
		{
			try
			{
				init(sessionId);
				initRegistryReader(sessionId);
	
				userBase = Util.killSpaceInDn(userBase);
				
				try
				{
					initSystemProfile(sessionId);
				}
				catch (Exception e)
				{
					//Only CCM Administraotrs allowed to login without LDAP server connectivity
					if (e.getMessage().equals(DisplayMsg.DirCommuFail + ""))
					{
						// Only DirCommuFail is translated to OnlyCCMAdminAllowed; every other
						// profile failure is rethrown as it is.
						Throwable exc = new LoadException().throwLoadedException(DisplayMsg.OnlyCCMAdminAllowed + "");
						exc.fillInStackTrace();
						tracer.error("Unable to communicate with LDAP server." + "enum=" + DisplayMsg.OnlyCCMAdminAllowed, sessionId);
						throw exc;
					}
	
					throw e;
				}
				
				initUserContext(sessionId, userBase);
				tracer.info("DraveFen object is initialized for LDAP login", sessionId);
		   }
		catch ( Throwable throwable )
		{
			throw transformException(throwable);
		}
	}
	
	/**
	 * The group test and the removal both use the full DN; the result is true when the user was
	 * removed.
	 */
	public boolean removeUserFromGroup(String userDn, String groupName)
		throws Exception
	{
		tracer.enter("removeUserFromGroup", sessionId);
		tracer.args("groupName=" + groupName, sessionId );
		tracer.args("users=" + userDn, sessionId);
		Group group = null; 
		boolean isRemoved = false;
		if ( groupName != "" && groupName != null )	 
			group = groups.getGroup(groupName);
		
			if ( groupName == "" || groupName == null || ( group == null ) ) 
			{
				tracer.debug("in valid group name", sessionId);
				tracer.exit("removeUserFromGroup", sessionId);
				return isRemoved;
			}
					
					String user = ""; 
					user = Users.getUserName(userDn);
					// Uses isMember, so a DN that belongs only through inheritance also reaches
					// removeMember, unlike removeUsersFromGroup, which requires direct membership.
					if (!group.isMember(userDn))
						{
							tracer.debug("user=" + user + " cannot be deleted as it is not a member of the group=" + groupName, sessionId);
						}	
					else
					{
						group.removeMember(userDn);
						isRemoved = true;
						tracer.debug("user=" + user + " is removed from the group=" + groupName, sessionId);
					}		
		tracer.exit("removeUserFromGroup", sessionId);
		return isRemoved;
	}

	/**
	 * thrown starts false, so the branch runs on every call and the method always ends by throwing
	 * the DirGeneralExcpt code; the return is never reached.
	 */
	public boolean catchMe() 
		throws Exception
	{
		try
		{
			tracer.enter("catchMe", sessionId);

			boolean thrown =false;
			if ( !thrown ) 
			 {
				Throwable exc = new LoadException().throwLoadedException(DisplayMsg.DirGeneralExcpt + "");
				exc.fillInStackTrace();
				
				tracer.exit("catchMe", sessionId);
				throw exc;
			 }
			return thrown;
		}
		catch ( Throwable throwable )
		{
			throw transformException(throwable); 	  	
		}
	}

	/**
	 * Does nothing; tracer stays null until init or setTraceLevel runs.
	 */
	public DraveFen_2() 
		throws Exception
	{				
		
	}

	public String GetSessionFileInfo(String fileName) 
	{
		return Tracer.GetSessionFileInfo(fileName);
	}

	public SystemProfile getSystemProfile()
	{  	
		return systemProfile;
	}

	/**
	 * Makes sure the tracer, registry settings and system profile are loaded, then returns the
	 * profile's current base, which setUserBase may have changed since load.
	 */
	public String getUserBase() throws Exception
	{
		String sessionId = "";
		if (this.sessionId != null)
			sessionId = this.sessionId;
		init(sessionId);
		initRegistryReader(sessionId);
		initSystemProfile(sessionId);
		return systemProfile.getUserBase();
	}
	
	/**
	 * Writes a non-blank base to the system profile unless it already matches, ignoring case; a
	 * null or blank base is only traced. The non-blank path needs systemProfile loaded.
	 */
	public void setUserBase(String userBase) throws Exception
	{
		if ( userBase != null && (!userBase.trim().equals("")))
		{
			if ( userBase.equalsIgnoreCase(systemProfile.getUserBase()) )
			{
				tracer.info("MLA User Base is the same as in system profile: ",  userBase);
				return;
			}
			tracer.info("Setting MLA User Base value in system profile: ",  userBase);
			systemProfile.setUserBase(userBase);
		} 
		else
		{
			tracer.info("User Base value is invalid. Keeping the base in system profile ",  getUserBase());
		}
	}

	/**
	 * Creates the tracer on demand so this works on a fresh object; Tracer.setTraceLevel is a
	 * static call, not tied to this instance.
	 */
	public void setTraceLevel(String traceLevel)
	{
			this.traceLevel = traceLevel;
			if ( tracer == null ) 
					{
      					tracer = Tracer.getInstance(); 
      		   		}	
			tracer.info("Setting trace level to " + traceLevel, sessionId);
			Tracer.setTraceLevel(this.traceLevel);
	}
	
	/**
	 * Does what initUserGroups does but without loading the registry or profile. It relies on the
	 * six-argument init for credentials, URL, directory type, root and system profile. A null base
	 * selects the default built from the dirType field, and the users context opens at the
	 * profile's base.
	 */
	public  void initUserGroupsWithoutRegistry(String sessionId, String userGroupsBase) throws Exception
		{
			try
			{
				tracer.info("initUserGroups:user groups base="+ userGroupsBase, sessionId);
				
				String defaultBase = "ou=DraveFen";
				if ( userGroupsBase == null )
				{
					if (dirType.equalsIgnoreCase("ADS"))
						userGroupsBase = defaultBase + "," + ciscoBase;
					else if (dirType.equalsIgnoreCase("Netscape"))
						userGroupsBase = defaultBase + ",ou=CCN," +ciscoBase;
					else
						userGroupsBase = defaultBase + ",ou=Admins," +ciscoBase;
					
					tracer.info(" -- at default location="+ userGroupsBase, this.sessionId);
				}
				else
				{
					tracer.info(" -- at non default location="+ userGroupsBase, this.sessionId);
				}
				
				userGroupsBase = Util.killSpaceInDn(userGroupsBase);
				
				if ( userGroupsBase == null || userGroupsBase.trim().equals(""))
				{
					Throwable exc = new LoadException().throwLoadedException(DisplayMsg.MlaBaseNotSpecified + "");
					exc.fillInStackTrace();
					tracer.error("Invalid mla base value in User->Access Rights-> Configure MLA Parameters", this.sessionId);
					tracer.exit("init", this.sessionId);
					throw exc;
				}
				
				if ( groups != null ) groups.close();
				groups = new Groups(dirManager,passwd,ldapUrl, userGroupsBase, sessionId, this);
				tracer.debug("Groups context initialized", this.sessionId);
				
				initUserContext(sessionId, systemProfile.getUserBase());
				tracer.info("DraveFen object is initialized for LDAP user groups access", this.sessionId);
			}
			catch ( Throwable throwable )
			{
				throw transformException(throwable);
			}
		}
		
	/**
	 * Adds each listed DN, untrimmed, that is not already a member and returns true if any was
	 * added. The group name is trimmed before the blank check, unlike the ID-based
	 * addUsersToGroup.
	 */
	public boolean addUserToGroup(String userDns, String groupName)
		throws Exception
	{
		tracer.enter("addUserToGroup", sessionId);
		tracer.args("groupName=" + groupName, sessionId );
		tracer.args("users=" + userDns, sessionId);
		Group group = null; 
		boolean isAdded = false;
		if ( groupName != null && (!groupName.trim().equals("")) )	 
			group = groups.getGroup(groupName);
		
			if ( groupName == null || groupName.trim().equals("") || ( group == null ) ) 
			{
				tracer.debug("in valid group name", sessionId);
				tracer.exit("addUserToGroup", sessionId);
				return isAdded;
			}
			
			// userDns here is a semicolon-separated list of DNs; membership is tested by each DN.
			StringTokenizer st = new StringTokenizer(userDns,";");
			String userDn = ""; 
			String userId = "";
			while ( st.hasMoreTokens() )	 
				{
					userDn = st.nextToken();
					userId = Users.getUserName(userDn);
					if ( !group.isMember(userDn) )
					{	group.addMember(userDn); 
						isAdded = true;
						tracer.debug("user=" + userId + "is added to the group=" + groupName, sessionId);
					}
					else
					{
						tracer.debug("user=" + userId + "is already a member of the group=" + groupName, sessionId);
					}
				}
		tracer.exit("addUserToGroup", sessionId);
		return isAdded;
	}
		
	public void WriteLog(String fileName, String text)
	{
		Tracer.WriteLog(fileName, text);
	}
	
		/**
		 * Returns null for an unknown uid instead of throwing.
		 */
		public String getDNforUserID(String uid) throws Exception
		{ 
			User user = users.getUserDn("","", uid);
			if ( user == null )
			{ tracer.info("getDNforUserID: uid=" + uid + " doesn't exist" , sessionId);
			  return null;
			}
			else
				return user.getDistinguishingName();
		}
		
		
		/**
		 * Sets the connection settings directly instead of reading the registry, resets
		 * superUserGroupName to its default and loads the system profile. The tracer is assigned
		 * first because initSystemProfile traces.
		 */
		public void init(String dirManager, String passwd, 
						String ldapUrl, String ciscoBase, 
						String dirType, String sessionId)
						 throws Exception
			{
				this.sessionId = sessionId;
			 	tracer = Tracer.getInstance();
				this.dirManager = dirManager;
				this.passwd	 = passwd;
				this.ciscoBase = ciscoBase;
		  		this.dirType = dirType;
				this.ldapUrl = ldapUrl;
				superUserGroupName = "SuperUserGroup";

			tracer.info("Initialized parameters", sessionId);

				initSystemProfile(sessionId);
			tracer.info("Init done successfully", sessionId);

			}

		/**
		 * Sets only the session id and tracer; connection settings load later through
		 * initRegistryReader.
		 */
		public void init(String sessionId) throws Exception
		{
			this.sessionId = sessionId;
			tracer = Tracer.getInstance();
		}

		/**
		 * Reports the outcome through lastErrorNum instead of a return value. The registry
		 * administrator check comes first, then a directory lookup of the user, then an LDAP bind
		 * with the user's DN and password. The users context is closed and nulled along the way,
		 * so later user or group calls need another init.
		 */
		public void authenticate(String userBase, String user, String password, String sessionId)
		{
		try {
			try {
 			String actualUserBase = userBase; 
			// Preset so that a throwable escaping to the outer catch leaves invalid credentials
			// recorded.
			lastErrorNum = AUTHENTICATE_FAIL_INVALID_CREDENTIALS;
 			init(sessionId);
			tracer.debug("authenticate(user=" + user + "," + "password=*****)", sessionId);

			initRegistryReader(sessionId); 
			// A user accepted by this registry check succeeds without any directory connection.
			boolean isCCMAdmin = ra.isCCMAdministrator(user, password);
			if (isCCMAdmin)	
			{
					tracer.info("user=" + user	+ " authenticated", sessionId);
					lastErrorNum = AUTHENTICATE_OK;
					return;
			}
				
			tracer.debug("user is not ccmadministrator", sessionId); 
			
			initSystemProfile(sessionId);
			
			if (actualUserBase == null)
			{
				tracer.info("UserBase is null, Using from System Profile",sessionId);
 				actualUserBase = systemProfile.getUserBase(); 
			}

			initUserContext(sessionId, actualUserBase);	
			User userDist = users.getUserDistingushingName(user);

			if ( userDist == null )
			{ 
				java.lang.Throwable exception = new LoadException().throwLoadedException(DisplayMsg.UserDoesntExist + "");
				exception.fillInStackTrace();
				tracer.info("user=" + user + " doesn't exist", sessionId);
				lastErrorNum = AUTHENTICATE_FAIL_INVALID_CREDENTIALS;				
				// The lookup context is closed on this path too, so users is null whatever the
				// lookup result.
				users.close();
				users = null;
				throw exception;
			}
			else
			{ tracer.debug("user=" + user + " has dn=" + userDist.getDistinguishingName(), sessionId);
			}
		    users.close();
			users = null;

			// An empty password is rejected before the bind: under LDAP simple bind rules a DN
			// with an empty password is an unauthenticated bind, which a server may accept.
			if ( password == null || password.length() == 0 )
			{
			java.lang.Throwable exception = new LoadException().throwLoadedException(DisplayMsg.InvalidPassword + "");
			exception.fillInStackTrace();
			tracer.error("user=" + user + " entered invalid password", sessionId);
			throw exception;
			}

		  // bind with the user's own credentials to verify the password; a bind the directory
		  // refuses leaves no context, so it counts as an invalid password
 		  Context userContext = null;
 		  try { userContext = new Directory().createContext(userDist.getDistinguishingName(),password,RegistryReader.ldapURL,userDist.getDistinguishingName(), sessionId); }
 		  catch (Exception e) { if (!e.getMessage().equals(DisplayMsg.AuthenticationException + "")) throw e; }
		
			if ( userContext == null )
			{ 				
			java.lang.Throwable exception = new LoadException().throwLoadedException(DisplayMsg.InvalidPassword + "");
			exception.fillInStackTrace();
			tracer.error("user=" + user + " entered invalid password", sessionId);
			throw exception;
			}
			else
			{	tracer.info(	"user=" + userDist.getCommonName() + " is successully authenticated", sessionId);
				// The user's own context only proves the bind and is closed at once.
				userContext.close();
			}
		  }
		catch (Exception excp)
		{
			// Only the invalid-password (also a refused bind with the user's password) and
			// unknown-user message codes count as bad credentials; any other failure, including a
			// lost connection, yields AUTHENTICATE_FAIL_ALLOW_CCMADMIN.
			if ( excp.getMessage().equals(DisplayMsg.InvalidPassword + "") || excp.getMessage().equals(DisplayMsg.UserDoesntExist + "") )
				{ lastErrorNum = AUTHENTICATE_FAIL_INVALID_CREDENTIALS;
				}
			else
				{
					lastErrorNum = AUTHENTICATE_FAIL_ALLOW_CCMADMIN;
				}
			
			tracer.info("user=" + user + " couldn't be authenticated", sessionId);
			return;
		}
		tracer.info("user=" + user + " authenticated", sessionId);
		lastErrorNum = AUTHENTICATE_OK;
		
		}
		catch ( Throwable throwable )
		{
			throw transformException(throwable);
		}
		}
		
	/**
	 * Opens a groups context at userGroupsBase, or at the default base for the directory type when
	 * it is null, and creates the six standard groups, skipping existing ones. The field still
	 * refers to the closed context afterwards, so run initUserGroups before other group calls.
	 */
	public void createStandardUserGroups(String sessionId, String userGroupsBase)
		throws Exception
	{	String standardGroups[] = 
		{ 	"GatewayAdministration", 
			"PhoneAdministration",
			"ReadOnly",
			"ServerMaintenance",
			"ServerMonitoring",
			"SuperUserGroup"
		};
			
			init(sessionId);
			tracer.info("Creating standard user groups", sessionId);
			initRegistryReader(sessionId);
			initSystemProfile(sessionId);
			String defaultBase = "ou=DraveFen";
			if ( userGroupsBase == null )
			{
				if (ra.dirType().equalsIgnoreCase("ADS"))
					userGroupsBase = defaultBase + "," + ciscoBase;
				else if (ra.dirType().equalsIgnoreCase("Netscape"))
					userGroupsBase = defaultBase + ",ou=CCN," +ciscoBase;
				else
					userGroupsBase = defaultBase + ",ou=Admins," +ciscoBase;
				
				tracer.info(" -- at default location="+ userGroupsBase, sessionId);
			}
			else
			{
				tracer.info(" -- at non default location="+ userGroupsBase, sessionId);
			}
		
		if ( groups != null ) groups.close();
		groups = new Groups(dirManager,passwd,ldapUrl, userGroupsBase, sessionId, this);
		for ( int i = 0; i < standardGroups.length; i++)
			{
				createGroup(standardGroups[i]);
			}
		groups.close();
		tracer.info("Creating standard user groups done", sessionId);
		}

		public int getLastError()
		{
			return lastErrorNum;
		}
		
		/**
		 * Returns all group names joined with commas; a null result from Util.toString is traced
		 * as no groups.
		 */
		public String getGroups() 
			throws Exception
		{
			tracer.enter("getGroups", sessionId);
	
			String groupsList = Util.toString(groups.getGroups(), ",");
	
			if ( groupsList == null )
				tracer.info("there are no groups", sessionId);
			else	
				tracer.info("groups-list=" + groupsList, sessionId);

			tracer.exit("getGroups", sessionId); 
	  	
			return groupsList;
		}

		/**
		 * Returns the user's groups, with membership not limited to direct, as a comma-joined
		 * string. The result is null for a blank uid, an unknown user or an empty group list, and
		 * empty when the user is in none.
		 */
		public String getGroups(String uid) 
			throws Exception
		{ 
			tracer.enter("getGroups(uid)", sessionId);
			tracer.args("uid=" + uid , sessionId);
			Vector groupsList = groups.getGroups();
			if ( groupsList.size() <= 0 || 
			 uid == null ||
			 (uid != null && uid.trim().equals(""))
		   )
		  {	tracer.info("uid=" + uid + " is not a member of any group" , sessionId);
			tracer.exit("getGroups", sessionId);
			return null;
		   }
		
			uid = uid.trim();
			User user = users.getUserDn(null, null, uid);
			if ( user == null )
			{ tracer.info("uid=" + uid + " is not a member of any group" , sessionId);
			  tracer.exit("getGroups", sessionId);
			  return null;
			}
		
			String groupName = ""; 
			String distinguishingName = user.getDistinguishingName();
	
			StringBuffer isMemberOf = new StringBuffer();
			for ( int i = 0; i < groupsList.size(); i++ )
			{
				groupName = (String)groupsList.elementAt(i);
				if ( (groups.getGroup(groupName)).isMember(distinguishingName) )
					isMemberOf.append(groupName + ","); 
				}
			
				
			// The trailing comma becomes a space rather than being removed, so
			// ReadOnly,SuperUserGroup, turns into ReadOnly,SuperUserGroup followed by a space.
			if ( isMemberOf.length() > 0 && isMemberOf.charAt(isMemberOf.length()-1) == ',' )
				isMemberOf.setCharAt(isMemberOf.length()-1,' ');
					
			tracer.info
			( "User=" + uid + " is a member of the following groups = {" + isMemberOf.toString() + "}" , sessionId);
			tracer.exit("getGroups", sessionId);
			return isMemberOf.toString();
		}

		/**
		 * Loads the profile once with the current connection fields and closes its connection
		 * immediately; getUserBase and setUserBase still use the object afterwards. sysUserBase
		 * records the base as it was at load time.
		 */
		private void initSystemProfile(String sessionId)
			throws Exception
			{
				if ( systemProfile == null )
				{
					systemProfile = 
						new SystemProfile(dirManager,passwd,ldapUrl, ciscoBase, dirType, sessionId);
					systemProfile.close();
					tracer.info("System Profile context initialized", sessionId);
					sysUserBase = systemProfile.getUserBase();
				}
			}		

		// Rethrows any throwable without declaring it
		private static <T extends Throwable> RuntimeException transformException(Throwable thrown) throws T
		{
			// The cast to T is unchecked and erased, so it never fails and the original throwable
			// propagates unchanged. The RuntimeException return type lets callers write throw
			// transformException(e), so the compiler treats that line as ending the method.
			throw (T) thrown;
		}
		
}
