/*
 * Loads a directory group and, recursively, every group nested in it, and keeps for each visited
 * group the user DNs found in its member attribute. The constructor works out where the group sits
 * relative to the Groups context base. It then runs a depth-first walk through init and
 * getMembers(String), which adds one GroupMembers entry per visited group to groupMembersList and
 * tracks the current path in detectLoops so that cyclic nesting is rejected. The query methods
 * read that cached result without searching again. The add and remove methods write the top
 * group's member attribute through modifyAttributes and leave the cached lists unchanged.
 */
package DraveFen;

import java.util.Vector;

import javax.naming.CommunicationException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/********************************************************************
The Group subclasses the Directory functionality in order to provide
additional features such as :

- identify direct and indirect members
- identify cyclical membership nestings
********************************************************************/

public class Group extends Directory {
	/**
	 * One entry for each group the walk enters, in the order it enters them, with the top group
	 * first. A group reached through two different parents gets two entries.
	 */
	private Vector groupMembersList = new Vector();
	/**
	 * Lowercased DNs of the groups on the current recursion path, used as the cycle check.
	 */
	private Vector detectLoops = new Vector();
	/**
	 * Points to the same Vector as the top group's GroupMembers.members, so it holds only users
	 * listed directly on that group.
	 */
	private Vector directMembers = null;
	private String groupCn = "";
	private String groupDn  = "";
	private String sessionId = "";
	private String groupClass = "";
	private Groups groups;
	private Tracer tracer;

	DirContext ctx;
	String subCtxBase = "";

	/**
	 * Users found on one group. Nested group DNs are recursed into and not stored here.
	 */
	class GroupMembers {
		public String groupDn;
		public Vector  members = new Vector();
		public Vector  groups;

		GroupMembers(String groupDn) {
			this.groupDn = groupDn;
		}
	}

	/**
	 * True when memberDn appears in the user list of any visited group other than the top one.
	 * Vector.contains compares with equals, so this match is case-sensitive, unlike the checks in
	 * isDirectMember and isMember. Example: top group A lists u1 and group B, and B lists u2, so
	 * isInheritedMember(u2) is true while isDirectMember(u2) is false.
	 */
	public boolean isInheritedMember(String memberDn) throws Exception {

		for (int i = 0; i < groupMembersList.size(); i++) {
			GroupMembers gms = (GroupMembers) groupMembersList.elementAt(i);
			if (gms.groupDn.equalsIgnoreCase(groupDn)) continue;
			for (int j = 0; j < gms.members.size(); j++) {
				if (gms.members.contains(memberDn)) {
					tracer.info("user=" + name(memberDn) + " is inherited from group=" + name(gms.groupDn), sessionId);
					return true;
				}
			}
		}

		tracer.info("user=" + name(memberDn) + " is not an inherited from any other group", sessionId);
		return false;
	}

	/**
	 * Checks only users named on the top group itself, because directMembers is filled during
	 * construction from that group's entry.
	 */
	public boolean isDirectMember(String memberDn) throws Exception {

		boolean isMember = false;

		for (int j = 0; j < directMembers.size(); j++) {
			// A case-insensitive equality test of the whole DN, so "cn=bob" does not match
			// "cn=bobby,ou=people".
			if (((String) directMembers.elementAt(j)).equalsIgnoreCase(memberDn)) {
				isMember = true;
				break;
			}
		}
		tracer.info("user=" + name(memberDn) + " is" + (isMember ? "" : " not") + " a" + " direct member of the group=" + name(groupDn), sessionId);

		return isMember;
	}

	/**
	 * Derives the cn RDN and the relative container, then loads the whole nesting at once, so a
	 * failed search or a cyclic walk makes construction throw.
	 */
	public Group(String groupDn, Groups groups, String groupClass, String sessionId) throws Exception {
		tracer = Tracer.getInstance();
		this.sessionId = sessionId;
		tracer.enter("Group", this.sessionId);
		this.groups = groups;
		this.groupClass = groupClass;
		this.groupDn = groupDn;
		String contextBase = groups.getContextBase();
		groupCn = "cn" + "=" + getCnValue(this.groupDn);
		tracer.debug("groupCn=" + groupCn, this.sessionId);
		subCtxBase = getRelativeContextBase(stripOffCnValue(this.groupDn), contextBase);
		tracer.debug("subCtxBase=" + subCtxBase, this.sessionId);
		ctx = groups.getContext();
		init(this.groupDn);
		tracer.exit("Group", this.sessionId);
	}

	/**
	 * The target name is groupCn plus the relative container, resolved against the Groups context.
	 * The cached member lists are not updated afterwards.
	 */
	public boolean removeMember(String dn) throws Exception {

		tracer.enter("removeMember", sessionId);
		tracer.args("userDn=" + dn, sessionId);
		BasicAttribute ba = new BasicAttribute("member", dn);
		ModificationItem item[] = new ModificationItem[1];
		item[0] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, ba);
		String contextBase = groupCn;
		if (subCtxBase != "")
			contextBase += "," + subCtxBase;
		boolean status = modifyAttributes(contextBase, item);
		tracer.exit("removeMember", sessionId);
		return status;
	}

	/**
	 * Searches the deduplicated union from getMembers(), so direct and nested users both count.
	 */
	public boolean isMember(String memberDn) throws Exception {

		tracer.enter("isMember", sessionId);
		tracer.args("uid=" + memberDn, sessionId);
		boolean found = false;
		memberDn = memberDn.toLowerCase();
		Vector members = getMembers();

		// Check if member is in vector (case-insensitive match)
		for (int j = 0; j < members.size(); j++) {
			// The same equality rule applies here, but across the flattened member list of every
			// nested group.
			if (((String) members.elementAt(j)).equalsIgnoreCase(memberDn)) {
				found = true;
				break;
			}
		}
		tracer.info("=>" + found, sessionId);
		tracer.exit("isMember", sessionId);
		return found;
	}

	/**
	 * All values go into a single modifyAttributes call. With an empty array no ModificationItem
	 * array is built and null is passed on.
	 */
	public boolean addMembers(String[] dns) throws Exception {

		tracer.enter("addMembers", sessionId);

		// Create command
		ModificationItem[] item = null;
		if (dns.length > 0) {
			item = new ModificationItem[dns.length];
		}

		for (int i = 0; i < dns.length; i++) {
			BasicAttribute ba = new BasicAttribute("member", dns[i]);
			item[i] = new ModificationItem(
					DirContext.ADD_ATTRIBUTE, ba);
		}

		// Execute command
		String contextBase = groupCn;
		if (subCtxBase != "")
			contextBase += "," + subCtxBase;
		boolean status = modifyAttributes(contextBase, item);

		// Return result
		tracer.exit("addMembers", sessionId);
		return status;
	}

	public boolean addMember(String dn) throws Exception {

		tracer.enter("addMember", sessionId);
		tracer.args("userDn=" + dn, sessionId);
		BasicAttribute ba = new BasicAttribute("member", dn);
		ModificationItem item[] = new ModificationItem[1];
		item[0] = new ModificationItem(DirContext.ADD_ATTRIBUTE, ba);
		String contextBase = groupCn;
		if (subCtxBase != "")
			contextBase += "," + subCtxBase;
		boolean status = modifyAttributes(contextBase, item);
		tracer.exit("addMember", sessionId);
		return status;
	}

	/**
	 * getMembers removes each DN from detectLoops when it returns normally, so after the top-level
	 * call the path should be empty. A leftover entry is only logged.
	 */
	public void init(String groupDn) throws Exception {

		tracer.info("Getting members of group=" + name(groupDn), sessionId);
		getMembers(groupDn);
		if (detectLoops.size() != 0)
			tracer.error("DFS is not reset.", sessionId);
		tracer.info("Successfully retrieved the members of group="
				+ name(groupDn), sessionId);
	}

	public void getMembers(String groupDn) throws Exception {
		tracer.enter("getMembers(" + name(groupDn) + ")", sessionId);

		// A DN already on the current path means the walk has come back to an ancestor, for
		// example A -> B -> A with detectLoops holding [a, b]. A group reached along two separate
		// branches is never on the path twice at once, so it is simply loaded again.
		if (detectLoops.contains(groupDn.toLowerCase())) {
			tracer.error("Detected Cyclic Nesting of groups", sessionId);
			tracer.error("DFS=" + Util.toString(detectLoops, " -> ") + " -> "
					+ groupDn, sessionId);
			Throwable loadedEx =
				(new LoadException()).throwLoadedException(""
						+ DisplayMsg.CyclicNestingFound);
			loadedEx.fillInStackTrace();
			throw rethrow(loadedEx);
		}

		// Pushed before the search and popped only on the normal return path at the end of this
		// method.
		detectLoops.addElement(groupDn.toLowerCase());
		GroupMembers gms = new GroupMembers(groupDn);
		groupMembersList.addElement(gms);
		// Only the entry for the constructor's own DN becomes directMembers.
		if (groupDn.equalsIgnoreCase(this.groupDn)) {
			directMembers = gms.members;
		}
		String contextBase = groups.getContextBase();
		String cn = "cn" + "=" + getCnValue(groupDn);
		tracer.debug("groupCn=" + cn, sessionId);
		String strBase = stripOffCnValue(groupDn);

		// This local shadows the field, so searching a nested group leaves alone the container
		// that the add and remove methods use.
		String subCtxBase = getRelativeContextBase(strBase, contextBase);

		tracer.debug("subCtxBase=" + subCtxBase, sessionId);
		ctx = groups.getContext();
		String strAttr = "member"; // Attribute to fetch

		/*
		 * Build filter
		 */
		String strFilter = "";
		// Matches objects of the configured group class whose cn equals this group's cn, searched
		// one level below its container.
		strFilter += "(&(" + "ObjectClass" + "=" + groupClass + ")";
		strFilter += "(" + cn + "))";
		tracer.debug("filter=" + strFilter, sessionId);
		tracer.debug("attribute to return=" + strAttr, sessionId);
		NamingEnumeration ne = null;
		LoadException ldapEx = new LoadException();
		Throwable loadFailedEx = null;

		// Attributes to return
		String[] attrs = { strAttr };

		try {
			SearchControls sc = new SearchControls();
			// Prepare search
			sc.setReturningAttributes(attrs);
			sc.setSearchScope(SearchControls.ONELEVEL_SCOPE);

			// JNDI Directory search call
			boolean success = false;
			int retry = 0;

			// Try the search up to three times, refreshing the context
			// whenever the connection fails.
			while (!success && retry < CONNECTION_RETRY_CNT) {
				try {
					ne = ctx.search(subCtxBase, strFilter, sc);
					success = true;
				}
				catch (CommunicationException comEx) {
					tracer.info("..need to refresh context", sessionId);
					retry++;
					ctx = refreshContext();
				}
			}
			// When every attempt hits CommunicationException, success stays false and ne stays
			// null, so the result loop is skipped and the finally block throws the general
			// directory error.
			if (!success) loadFailedEx = ldapEx.throwLoadedException("" + DisplayMsg.DirGeneralExcpt);

			while (ne != null && ne.hasMore()) {

				// Next search result
				SearchResult sr = (SearchResult) ne.next();

				// Selecting group members from groups
				Attribute attrs1 = sr.getAttributes().get(strAttr);
				if (attrs1 != null) {
					for (NamingEnumeration names = attrs1.getAll(); names.hasMore();) {
						String member = (String) names.next();
						tracer.info("member=" + member, sessionId);
						// Empty member values are skipped before the group and user checks.
						if (member.length() == 0) continue;

						// Check if this is a group or a user
						if (groups.isValidDn(member)) {
							// This member is a group itself
							tracer.info("member=" + member + " is a group", sessionId);
							tracer.debug("get members of the sub group=" + name(member), sessionId);
							// Process sub group
							getMembers(member);

						} else if (groups.getUserContext().isValidDn(member)) {
							// This member is a user
							tracer.info("member=" + member + " is a user, belonging to group=" + name(cn), sessionId);

							// Store it into vector
							gms.members.addElement(member);
						}
						// This member is neither a group or a user
						else {
							tracer.info("group=" + name(cn) + " has a member=" + member + " that's neither an user nor a group", sessionId);
							tracer.info(" ... ignoring member=" + member, sessionId);
						}
					}
				}
			}
			// Close enumeration
			if (ne != null) ne.close();
		}
		catch (NamingException ne1) {
			// NamingException in search
			loadFailedEx = ldapEx.throwLoadedException("" + DisplayMsg.NamingException);
			tracer.error(ne1.toString(), sessionId);
		}
		catch (Exception exp) {
			// A cyclic-nesting error from a nested call is recognised by its message and rethrown
			// unchanged, so it reaches the constructor from any depth. Any other exception is
			// replaced by the general directory error.
			if (exp.getMessage().equals("" + DisplayMsg.CyclicNestingFound)) {
				tracer.error("..bubbling up CyclicNestingFound Exception", sessionId);
				throw exp;

			} else {
				loadFailedEx = ldapEx.throwLoadedException("" + DisplayMsg.DirGeneralExcpt);
				tracer.error(exp.toString(), sessionId);
			}
		}
		finally {
			// loadFailedEx is set when the search fails three times or by the catch blocks. The
			// wrapped error is thrown from here after the exit trace.
			if (ne != null) try { ne.close(); } catch (NamingException ne2) { }
			if (loadFailedEx != null) {
				loadFailedEx.fillInStackTrace();
				tracer.exit("getMembers", sessionId);
				throw rethrow(loadFailedEx);
			}
		}

		// Remove from the loop detection path
		tracer.debug("Removing from detect loops", sessionId);
		tracer.debug("DFS=" + Util.toString(detectLoops, " -> "), sessionId);
		// Popping the DN here lets sibling branches visit the same group without a false cycle
		// report.
		detectLoops.removeElement(groupDn.toLowerCase());
		tracer.debug("DFS=" + Util.toString(detectLoops, " -> "), sessionId);
		tracer.debug("group=" + name(groupDn) + " has members = {"
				+ Util.toString(gms.members, "; ") + "]", sessionId);
		tracer.exit("getMembers(" + name(groupDn) + "}", sessionId);
	}

	/**
	 * Walks groupMembersList in visit order, deduplicates on the lowercased DN, and keeps the
	 * first spelling of each user. Example: A lists u1 and B lists U1 and u2, so the result is
	 * [u1, u2].
	 */
	public Vector getMembers() throws Exception {
		Vector members = new Vector();
		Vector seen = new Vector();

		tracer.info("Composition of the group=" + name(groupCn), sessionId);
		tracer.info("-----------------------------------------", sessionId);
		for (int i = 0; i < groupMembersList.size(); i++) {
			GroupMembers gms = (GroupMembers) groupMembersList.elementAt(i);
			tracer.info(" - Group=" + name(gms.groupDn) + " with members:", sessionId);
			if (gms.members.size() == 0)
				tracer.info("   ----> No members", sessionId);
			for (int j = 0; j < gms.members.size(); j++) {
				tracer.info("   ---->" + gms.members.elementAt(j), sessionId);
				if (!seen.contains(gms.members.elementAt(j).toString().toLowerCase())) {
					seen.addElement(gms.members.elementAt(j).toString().toLowerCase());
					members.addElement(gms.members.elementAt(j));
				}
			}
		}
		tracer.info("-----------------------------------------", sessionId);
		tracer.info("Members of the group=" + name(groupCn), sessionId);
		for (int j = 0; j < members.size(); j++) {
			tracer.info("Member=" + members.elementAt(j), sessionId);
		}
		return members;
	}

	public DirContext getContext() {
		return ctx;
	}

	/**
	 * Replaces this object's context with a fresh one from Groups. The search loop calls this
	 * after a CommunicationException and then retries.
	 */
	public DirContext refreshContext() throws Exception {
		ctx = groups.refreshContext();
		return ctx;
	}

	// Throws any Throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to the type parameter is erased, so any Throwable, checked or not, is thrown as
		// it is without being declared. The RuntimeException return type lets callers write throw
		// rethrow(x) so the compiler treats that branch as ending.
		throw (T) thrown;
	}

}
