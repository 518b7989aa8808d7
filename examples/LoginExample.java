import DraveFen.DraveFen_2;

/**
 * The login page's part of a login: checks a user and a password, prints the outcome and
 * records the attempt in the Access trace file.
 * Usage: java -cp target/classes LoginExample <user> <password>
 */
public class LoginExample
{
    public static void main(String[] args) throws Exception
    {
        if (args.length != 2)
        {
            System.out.println("Usage: LoginExample <user> <password>");
            return;
        }
        // Indexed by getLastError: 0 is success, 1 bad credentials and 2 an unreachable directory,
        // the three codes LoginTest expects.
        String[] meanings = {
            "logged in",
            "bad credentials",
            "directory trouble: only the CCMAdministrator may log in"
        };
        DraveFen_2 mla = new DraveFen_2();
        mla.authenticate(null, args[0], args[1], "LoginExample");
        int error = mla.getLastError();
        System.out.println(error + " " + meanings[error]);
        // Only code 0 is recorded as a succeeded login in the Access trace.
        mla.recordLoginAttempt(error == 0, args[0], "LoginExample");
    }
}
