package DraveFen;

import java.util.Vector;

import javax.naming.CommunicationException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * This class manages an object of group within the directory
 */

class Groups extends Directory
{
    private DraveFen_2 mla = null;          /** reference to DraveFen object */
    private DirContext ctx = null;
    private String base = null;
    private String dirManager = null;
    private String url = null;
    private String sessionId = null;
    private String passwd = null;
    private String groupClass = "";
    private boolean isActiveDir = false;
    private Tracer tracer = null;
    /**
     * Non-Active Directory groups are created with this single-space value as their only member,
     * so the new entry carries a member attribute from the start.
     */
    private static String defaultMember = " ";
     
    /**
     * Gets the last access directory context.
     *
     * @return the current LDAP context
     */
    public DirContext getContext () {
        // May be null after resetContext until the next refreshContext.
        return ctx;
    } // getContext

    /**
     * Gets users context for use by friend classes.
     *
     * @returns the Users object associated with this class instance
     */
     public Users getUserContext () {
         return mla.getUserContext ();
    
     } // getUserContext

    /**
     * Check whether a group exists in the location that the context points to.
     *
     * @param groupName is the group name of interest.
     * return true if the group exists otherwise false
     */
    public boolean exists (String groupName) throws Exception
    {
        // Searches the whole subtree below the base, so a group anywhere under it counts.
        // Directory failures are thrown rather than turned into false.
        String dn = getGroupDn(groupName);

        if (dn == null)
            return false;
        else
            return true;

    } // exists


    /**
     * Creates a group node under the current context.
     *
     * @param groupName is the group name to be created.
     *
     * @return the context of the new group, or null if it already exists
     */
    public DirContext createGroup (String groupName)
        throws Exception
    {
        tracer.enter("Groups:createGroup", sessionId);
        tracer.args("groupName="+groupName, sessionId);

        // A null groupName throws NullPointerException here, after it has been traced.
        groupName = groupName.trim ();  // strip off whitespaces if any
        DirContext returnVal=null;

        // This name is relative to ctx, so the existence check below only looks directly under the
        // base node and not at deeper levels.
        String dn =  "cn" + "=" + groupName;

        // An existing group returns null instead of throwing, so callers must treat null as
        // "already there".
        if (nodeExist(dn)) {
            tracer.info ("group=" + groupName + " already exists", sessionId);
            tracer.exit("Groups:createGroup", sessionId);
            return returnVal;
        }

       // set the mandatory objectclass attributes
        Attribute objClass = new BasicAttribute ("ObjectClass");
        objClass.add (groupClass);
        objClass.add ("top");

        BasicAttribute cn = new BasicAttribute ("cn", groupName);

        // create container for the above attributes
        Attributes container = new BasicAttributes ();
        container.put (objClass);
        container.put (cn);
        
        // Exactly one of these two branches runs. Active Directory gets sAMAccountName, and every
        // other directory gets the placeholder member.
        if (isActiveDir) {
        	container.put (new BasicAttribute ("sAMAccountName", groupName)); 
        }       	

        if (!isActiveDir) {
        	container.put (new BasicAttribute ("member", defaultMember)); 
        }       	
   
        DirContext dnCtx = null;
        
        try {
        	dnCtx=createNode (dn, container);
        }
        catch (Exception e) {
        	// Failures are told apart by exact message text. Only the NameAlreadyBoundException
        	// text becomes GroupAlreadyExists; anything else is rethrown unchanged.
        	String nameAlreadyBound = DisplayMsg.NameAlreadyBoundException + "";
	        if (e.getMessage().equals(nameAlreadyBound)) {
	            tracer.info("group=" + groupName + " already " +
	        		"exists under a node, other than mla node, " +
	        		"in the directory", sessionId);	     
	            LoadException loadEx = new LoadException ();
	            String out=DisplayMsg.GroupAlreadyExists+"";
	            // throwLoadedException only builds the exception, so it still has to be thrown
	            // here.
	            Exception ex = loadEx.throwLoadedException(out);
	            ex.fillInStackTrace ();
		        tracer.error (e.toString (), sessionId);	     
	            tracer.exit("Groups:createGroup", sessionId);
	            throw ex;
	        }
	        else {
	            tracer.info("group=" + groupName + " is not created", sessionId);
	            tracer.exit("Groups:createGroup", sessionId);
	            throw e;
	        }
        } 

        tracer.info("group=" + groupName + " is successfully created", sessionId);
        tracer.exit("Groups:createGroup", sessionId);
        return dnCtx;

    } // createGroup


    /**
     * Removes group from the directory.
     *
     * @param groupName is the group name of interest.
     *
     * @return true if the group was removed successfully otherwise false
     */
    public boolean removeGroup (String groupName)
        throws Exception
    {
        boolean result = false;   //return result

        tracer.enter("Groups:removeGroup", sessionId);

        groupName = groupName.trim ();  // strip off whitespaces if any
        tracer.args("groupName="+groupName, sessionId);

        // The found dn can sit anywhere in the subtree, so it must be rebuilt relative to ctx
        // before destroyNode can use it.
        String groupDn = getGroupDn (groupName);

        if (groupDn == null) {
            tracer.info ("Couldn't locate group=" + groupName +
                            " to remove from the directory", sessionId);

            String out=DisplayMsg.GroupDoesntExist+"";
            LoadException loadEx = new LoadException ();
            Exception ourEx = loadEx.throwLoadedException(out);
            ourEx.fillInStackTrace ();
            tracer.exit("Groups:removeGroup", sessionId);
            throw ourEx;

        }

        // build the dn of the group relative to the current context
        String dnCn = "cn" + "=" + getCnValue (groupDn);
        // The cn is split off and the parent path is made relative to the context. If that
        // relative part is empty, the dn stays as the bare cn.
        String tempDn = stripOffCnValue(groupDn);
        tempDn = getRelativeContextBase (tempDn);
        String dn = dnCn;
        if (tempDn != "") {
            dn = dn + "," + tempDn;
        }

        // make sure the node exists before destroying it
        if (true == nodeExist (dn)) {
            result = destroyNode (dn);
        }

        tracer.info ("group=" + groupName + ((result == true) ?
                                            " was successfully removed" :
                                            " couldn't be removed"), sessionId);
        tracer.exit("Groups:removeGroup", sessionId);
        return result ;

    } // removeGroup


    /**
     * Search for a group within the current context by its name.
     *
     * @param groupName is the group name of interest.
     *
     * @return Distinguished Name (dn) of the group if found, otherwise null.
     */
     public String getGroupDn (String groupName) throws Exception
     {
        tracer.enter("Groups:getGroupDn", sessionId);

        tracer.args("groupName="+groupName, sessionId);
        groupName = groupName.trim ();  // strip off whitespaces if any

        // Build the group filter
        //((ObjectClass = USERGRPGROUP)(cn=mygroupname))
        String groupObjectClass = mla.getSystemProfile ().getGroupObjectClass ();
        // The group name is passed as filter argument {0} rather than pasted into the string. JNDI
        // then escapes characters such as '*' or '(' in the name.
        String filter = "(&(" + "ObjectClass" + "=" +
        							groupObjectClass + ")";
                                    									    
        filter = filter + "(" + "cn" + "=" +
                                "{0}" + "))";
        Object[] filterArgs = new Object[] { groupName };
         
         
        // This local copy hides the field and is reread from the system profile on every call.
        boolean isActiveDir = mla.getSystemProfile().isActiveDirectory();

        tracer.debug("filter=" + filter + " {0}=" + groupName, sessionId);
        String dn = null;

        NamingEnumeration result = null;
        LoadException loadExcpt = new LoadException ();
        Exception ourEx = null;
        String[] returnedAtts = null;
        // Active Directory also asks for distinguishedName, because its dn is taken from that
        // attribute below rather than built from the entry name.
        if(isActiveDir){
        	returnedAtts = new String[2];
        } else {
        	returnedAtts = new String [1];
        }
        returnedAtts[0] = "cn";
         
        if(isActiveDir)
        	returnedAtts[1] = "distinguishedName";
         
         
        boolean found=false;


        int attempts = 0;    	    	
        try {

	        SearchControls ctls = new SearchControls ();
	        ctls.setReturningAttributes (returnedAtts);
	        ctls.setSearchScope (SearchControls.SUBTREE_SCOPE);

            // retry the search up to three times, refreshing the context
            // after each communication failure
            while (found == false && attempts < CONNECTION_RETRY_CNT) {
                try {

                    // An empty name searches from ctx itself, with subtree scope.
                    result = ctx.search ("", filter, filterArgs, ctls);
                    found = true;

                }
                catch (CommunicationException ce) {
                    tracer.info("..need to refresh context", sessionId);
                    ctx = refreshContext ();
                    attempts ++;
                }

            }

            // the last matching entry wins
                            while ((result!=null) && result.hasMore()) {
                                SearchResult entry = (SearchResult)result.next();
                                Attributes attrs = entry.getAttributes();

                                if(entry.isRelative()) {
                                     // A relative entry name is joined to base, e.g. "cn=g1" with
                                     // base "ou=mla,o=org" gives "cn=g1,ou=mla,o=org".
                                     dn = entry.getName()+","+base;
                                 } else {
                                     dn = entry.getName();
                                 }

                                if(isActiveDir){
                                     // On Active Directory the attribute value replaces the built
                                     // dn, and it is null when the attribute is absent.
                                     dn = this.getValue(attrs, "distinguishedName");
                                     tracer.info("groupDN ="+
                                    		 ((dn == null) ? "-NONE- " : dn), sessionId);
                                 }
                            }
    
            if (result != null)
                 result.close();

        } // end of try
        catch (NamingException ne) {
            ourEx = loadExcpt.throwLoadedException(DisplayMsg.NamingException+"");
            tracer.error (ne.toString (), sessionId);
    
        } catch (Exception e) {
            ourEx = loadExcpt.throwLoadedException(DisplayMsg.DirGeneralExcpt+"");
            tracer.error (e.toString (), sessionId);
        	
        } finally {
            // here we have to say that if we continued to have
            // exceptions, then the directory is unavailable and
            // we need to notify the caller
            if (found == false && attempts == CONNECTION_RETRY_CNT) {
                tracer.error("Three attempts to re-initialize " +
                                  "context failed, bailing out", sessionId);
                ourEx = loadExcpt.throwLoadedException(DisplayMsg.DirGeneralExcpt+"");
            }

            if (ourEx != null) {
                ourEx.fillInStackTrace ();
                tracer.exit("getGroupDn", sessionId);
                throw ourEx;
            }
        }

        tracer.debug ("groupDn=" + dn, sessionId);
        tracer.exit("Groups:getGroupDn", sessionId);
        return dn;

    } // getGroupDn


    /**
     * Class ctor.
     *
     *@param dirManager is the directory manager of interest.
     *@param passwd is the directory manager password.
     *@param url is the directory LDAP url.
     *@param base is the directory base context.
     *@param ctxName is the session id used for tracing.
     *@param mla is the owning DraveFen_2 object.
     */
    public Groups (String dirManager, String passwd,
                   String url, String base,
                   String ctxName, DraveFen_2 mla)
        throws Exception
    {
        tracer = Tracer.getInstance ();
        sessionId = ctxName;
        tracer.enter("Groups ctor()", sessionId);

        this.base = base;
        this.dirManager = dirManager;
        this.url = url;
        this.passwd = passwd;
        this.mla = mla;

        groupClass = this.mla.getSystemProfile ().getGroupObjectClass ();
                 
        isActiveDir = this.mla.getSystemProfile ().isActiveDirectory ();

        tracer.args("base=" + this.base, sessionId);

        // the first rdn of the base is the mla node, the rest is its parent
        int startIndex = this.base.indexOf (",");
        String mlaBase = this.base.substring (startIndex+1, this.base.length());
        String mlaNode = this.base.substring (0, startIndex);
        tracer.debug("mlaNode="+mlaNode, sessionId);
        tracer.debug("toMlaNode="+mlaBase, sessionId);
                 
        // The first context is opened on the parent so the mla node can be tested and created as
        // its child.
        ctx = createContext (dirManager, passwd, url, mlaBase, this.sessionId);
        String dn = mlaNode;
        // create the mla node if it does not exist yet
        if (!nodeExist (dn)) {
            tracer.debug ("Creating Multi Level Admin node", this.sessionId);
            DirContext parentCtx = ctx;
            // createMLAnode also assigns ctx itself. The parent context is closed only after the
            // new one exists.
            ctx = createMLAnode (dn);
            parentCtx.close ();
        }

        else {
            // The parent context is replaced by one opened directly on base, which all later
            // relative names depend on.
            ctx.close ();
            // reset the context to our current base
            ctx = createContext (dirManager, passwd, url,
                                 base, this.sessionId);
        }

        tracer.debug ("Successfully created group context", this.sessionId);
        tracer.exit("Groups ctor()", this.sessionId);

    } // Group ctor


    /**
     * Rename an group object in the directory.
     * The node keeps its members under the new name.
     *
     *@oldName is the group to be renamed
     *@newName is the distinct new name
     *
     *@return true if successful; otherwise false
     */
    public boolean renameGroup (String oldName, String newName)
      throws Exception
    {

        tracer.enter("Groups:removeGroup", sessionId);

        tracer.args("groupName="+oldName, sessionId);
        // Unlike the other methods, the names are not trimmed and only a direct child of ctx is
        // checked. Failures of rename itself are thrown; false only means oldName was not found.
        String oldDn = "cn" + "=" + oldName;
        boolean result = nodeExist(oldDn);
        if (result)
            ctx.rename(oldDn, "cn" + "=" + newName);
        tracer.info("=>" + result, sessionId);
        tracer.exit("removeGroup", sessionId);
        return result ;

    } // renameGroup


    /**
     * Gets the last access context pointing to the group base.
     *
     * @return a base context
     */
    public String getContextBase () {
        return base;
    } // getContextBase


    /**
     * Gets this class descriptor name for heterog. purpose.
     *
     * @return a string class descriptor name
     */
    public String whoAmI () {
        return "group";
    }


    /**
     * Gets a group object associated with the specified id.
    *
     * @param groupName is the group name of interest.
     *
     * @return a group object if found otherwise null
     */
    public Group getGroup (String groupName)
        throws Exception
    {
        tracer.enter("Groups:getGroup", sessionId);

        tracer.args("groupName="+groupName, sessionId);
        groupName = groupName.trim(); // get rid of white spaces

        String groupDn = getGroupDn (groupName);

        if (groupDn == null) {
            tracer.debug (groupName + " is not found", sessionId);
            tracer.exit("getGroup", sessionId);
            return null;
        }

        // The Group is built from the full dn found by the subtree search.
        Group group = new Group (groupDn, this,
                                     groupClass, sessionId);
        tracer.exit("Groups:getGroup", sessionId);

        return group;

    } // getGroup


    /**
     * Creates top level node, multi level admin node, in the specified domain.
     *
     * @param mlaNode string format dn for multi level admin node
     *
     * @return an LDAP context associated with specified DN
     */
    private DirContext createMLAnode (String mlaNode)
        throws Exception
    {
        tracer.enter("Groups:createMLAnode", sessionId);

        tracer.args("mlaNode="+mlaNode, sessionId);
        // Drops the first three characters, e.g. "ou=admins" gives "admins". This fits a node name
        // whose RDN attribute has two letters.
        String mla = mlaNode.substring (3, mlaNode.length());
        tracer.debug("mla="+mla, sessionId);
        tracer.info("creating multi level admin node=" +
                     mla, sessionId);

        // set the essential attributes
        BasicAttribute[] attrSet = new BasicAttribute[2];

        attrSet[0] = new BasicAttribute ("ObjectClass");
        attrSet[0].add ("organizationalUnit");
        attrSet[1] = new BasicAttribute ("ou");
        attrSet[1].add (mla);

        try {
            // ctx now points at the new node rather than at its parent.
            ctx = createNode (mlaNode, attrSet);  
        }
        catch (Exception ne) {
            LoadException loadExcpt = new LoadException ();
            String tmp = DisplayMsg.CouldNotCreateMLANode+"";
            Exception ourEx = loadExcpt.throwLoadedException(tmp);
            ourEx.fillInStackTrace ();
            tracer.error (ne.toString (), sessionId);
            tracer.error("Couldn't create Multi Level admin node", sessionId);
            tracer.exit("Groups:createMLAnode", sessionId);
            throw ourEx;
        }

        tracer.info("creating multi level admin node="+mla+" done", sessionId);
        tracer.exit("Groups:createMLAnode", sessionId);
        return ctx;

    } // createMLAnode


    /**
     * Gets a list of groups within the ldap context.
     *
     *@return a vector of groups.
     */
    public Vector getGroups ()
        throws Exception
    {
        tracer.enter("getGroups", sessionId);
        // Build the group filter
        //*((ObjectClass = USERGRPGROUP))  
        String groupObjectClass = mla.getSystemProfile()
                                         .getGroupObjectClass ();
        String filter = "(&(" + "ObjectClass" + "=" +
                                groupObjectClass + "))";

         NamingEnumeration result = null;

         LoadException loadExcpt = new LoadException ();
         Exception ourEx = null;
         boolean found=false;

         String[] returnedAtts = new String[1];
         returnedAtts[0] = "cn";
     
         Vector groups = new Vector ();

        int attempts = 0;
        try {

            SearchControls ctls = new SearchControls ();
            ctls.setReturningAttributes (returnedAtts);
            ctls.setSearchScope (SearchControls.SUBTREE_SCOPE);

            // retry the search up to three times, refreshing the context
            // after each communication failure
            while (found == false && attempts < CONNECTION_RETRY_CNT) {
                try {
                    // No user input enters this filter, so no filter arguments are needed.
                    result = ctx.search ("", filter, ctls); //search all groups
                    found = true;

                }
                catch (CommunicationException ce) {
                    tracer.info("..need to refresh context", sessionId);
                    ctx = refreshContext ();
                    attempts ++;
                }
            }

             // loop thru search result and collect the resultset
            // into a vector
            while ((result!=null) && result.hasMore()) {
                SearchResult entry = (SearchResult)result.next();
                // thisDn is only used for tracing. The vector collects cn values, not dns.
                String thisDn = "empty";
                 if (entry.isRelative()==true) {
                     thisDn = entry.getName()+","+base;
                 } else {
                     thisDn = entry.getName();
                 }
                Attributes attrs = entry.getAttributes();
                // Only the first cn value of each entry is kept.
                String aName = (String)attrs.get("cn").get();
                tracer.debug("group="+aName+" @dn="+thisDn, sessionId);
                groups.addElement(aName);
                 
            }
             
            if (result != null)
                 result.close();
         }// end of try
        catch (NamingException ne) {
            ourEx = loadExcpt.throwLoadedException(DisplayMsg.NamingException+"");
            tracer.error (ne.toString (), sessionId);

        }
        catch (Exception e) {
            ourEx = loadExcpt.throwLoadedException(DisplayMsg.DirGeneralExcpt+"");
            tracer.error (e.toString (), sessionId);
        }
        finally {
             // here we have to say that if we continued to have
             // exceptions, then the directory is unavailable and
             // we need to notify the caller
                if (found == false && attempts == CONNECTION_RETRY_CNT) {
                    tracer.error("Three attempts to re-initialize " +
                                 "context failed, bailing out", sessionId);
                    ourEx = loadExcpt.throwLoadedException(DisplayMsg.DirGeneralExcpt+"");
             }

             if (ourEx != null) {
                ourEx.fillInStackTrace ();
                tracer.exit("getGroups", sessionId);
                throw ourEx;
            }
        }

        tracer.exit("getGroups", sessionId);

        return groups;

    } // getGroups

    /**
     * Reset internal context structure variable accessible privately via getter methods.
     */
    public void resetContext () {
         if (ctx != null) {
             try {
                 // Close errors are ignored so the reference is always cleared.
                 ctx.close ();
             }
             catch (Exception e) { }

             ctx = null;
         }
     }


    /**
     * Reinitialize a timed out or communication failed context
     * used by getters and setters of directory node attributes
     */
    public DirContext refreshContext () throws Exception
    {
        tracer.enter("Groups:refreshContext", sessionId);

         DirContext retCtx = null;
         LoadException loadExcpt = new LoadException ();
         Exception exception = null;

         try {
            tracer.info("..re-initializing context", sessionId);
            // The new context is opened before the old one is closed, so if this fails, ctx still
            // holds the previous context. Only a successful open closes and replaces the old one.
            retCtx = createContext (dirManager, passwd, url, base, sessionId);
            resetContext ();
            // The new context points at base and is both stored and returned, so callers that
            // assign the result get the same object.
            ctx = retCtx;
            tracer.info("..re-initialization done", sessionId);

         }
         catch (CommunicationException ce) {
            String out=DisplayMsg.DirCommuFail+"";
            exception = loadExcpt.throwLoadedException(out);
            tracer.error (ce.toString (), sessionId);
            throw exception;

         } catch (Exception e) {
            String tmp=DisplayMsg.DirGeneralExcpt+"";
            exception = loadExcpt.throwLoadedException(tmp);
            tracer.error (e.toString (), sessionId);
            throw exception;
         }

        tracer.exit("Groups:refreshContext", sessionId);
        return retCtx;
     }

} // Groups class
