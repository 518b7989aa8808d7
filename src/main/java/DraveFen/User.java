/*
 * Holds one directory user's first and last name, mail, common name, department and distinguished
 * name as strings set once in the constructor, with no setters; every getter returns a non-null
 * value because the constructor stores an empty string for any null argument.
 */
package DraveFen;

/**
 * User implements an LDAP user.
 */
public class User {
    private String firstName = null;
    private String lastName = null;
    private String department = null;
    private String commonName = null;
    private String email = null;
    private String dn = null;

    // UserRec values
    public String getFirstName() {
        return firstName;
    }

    public String getDistinguishingName() {
        return dn;
    } // RDN is in commonName, dn is the distinguishing name of this obj

    /**
     * Mail comes third and the common name fourth, unlike the field order, so callers must not
     * swap them; for example, a null first argument makes getFirstName() return "".
     */
    public User(String first, String last, String mail, String name, String dept, String distinguishingName) {
        if (first == null) firstName = new String("");
        else
            firstName = new String(first);
        if (last == null) lastName = new String("");
        else
            lastName = new String(last);
        if (name == null) commonName = new String("");
        else
            commonName = new String(name);
        if (dept == null) department = new String("");
        else
            department = new String(dept);
        if (mail == null) email = new String("");
        else
            email = new String(mail);
        if (distinguishingName == null) dn = new String("");
        else
            dn = new String(distinguishingName);
    }

    public String getLastName() {
        return lastName;
    }

    public String getDepartment() {
        return department;
    }

    public String getEmail() {
        return email;
    }

    public String getCommonName() {
        return commonName;
    }
}
