package DraveFen;

/**
 * Maintains login credentials of DIR admin user.
 */

public class Login
{
    // common name
    private String m_cn = null;    /** dir user cn */
    // distinguished name
    private String m_dn = null;   /** distinguished name */


    public Login (String cn, String dn)
    { 
        // A null cn or dn throws NullPointerException here, so a Login always holds two non-null
        // strings.
        m_cn = new String (cn);
        m_dn = new String (dn);

    } // Login


    public String getCn ()
    {
        return m_cn;
    } // getCn


    public String getDn ()
    {
        return m_dn;
    } // getDn

} // Login
