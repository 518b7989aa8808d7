package DraveFen;

import com.ms.wfc.app.Time;

/*******************************************************************************************
 public class Timer
 A timer can be loaded with a lockout time and can be asked for when it might be OK to
 attempt a login.

 *****************************************************************/
public class Timer {
    /**
     * Whole minutes added to the last login time to get the end of the lockout.
     */
    int lockOutTimeInterval = 20;  // default -- minutes before reattempt is allowed
    String sessionId = "Timer";
    Tracer tracer = Tracer.getInstance();

    public void setSessionId(String id) {
        sessionId = id;
    }

    public String getTime() {
        return new Time().toString();
    }

    public boolean isTimeToAllowLogin(String lastLoginTime) {
        boolean login;
        Time oldTime = new Time(lastLoginTime);
        Time newTime = new Time();
        // Example: last login at 10:00 with the default 20 gives a lockout ending at 10:20.
        Time endLockout = oldTime.addMinutes(lockOutTimeInterval);
        tracer.debug("locked till=" + endLockout.toString(), sessionId);
        tracer.debug("oldTime=" + oldTime.toString(), sessionId);
        tracer.debug("currentTime=" + newTime.toString(), sessionId);
        int i = Time.compare(newTime, endLockout);
        // A compare result of zero counts as allowed, so login is permitted exactly at the end of
        // the lockout.
        login = (i >= 0);    // if after locked till
        tracer.debug("Timer: last login@" + lastLoginTime + "; now attempting @" + newTime.toString() + "; allowed?" + login, sessionId);

        return login;
    }

    public static void main(String args[]) {
        Timer t = new Timer();
        t.setLockoutTime("0");
        t.isTimeToAllowLogin(t.getTime());

        t.setLockoutTime("20");
        t.isTimeToAllowLogin(new Time().toString());

        System.out.println("Hello");
    }

    public void setLockoutTime(String minutes) {
        // Throws NumberFormatException for non-numeric input and leaves the previous interval in
        // place.
        lockOutTimeInterval = new Integer(minutes).intValue();
        tracer.info("Timer:Setting login lockout time=" + lockOutTimeInterval + " minutes", sessionId);
    }

}
