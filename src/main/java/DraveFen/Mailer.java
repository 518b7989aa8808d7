/*
 * Sends a plain-text alert email by speaking SMTP directly over a socket to port 25. The
 * constructor loads the server, sender and recipient list from ConfigReader. Setters can then
 * override the server or sender and supply the subject and body before sendMail is called.
 * sendMail opens the out and in streams and drives the whole dialogue through send, which writes
 * one command line and reads one reply line on those shared streams.
 */
package DraveFen;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * Mailer.java is responsible for mailing the Alert Info.
 * It sends the mail through the smtp port using the server, sender
 * and recipients read by the ConfigReader.
 *
 */
public class Mailer
{
/**
 * Every log call made by an instance passes sessionId as its tag.
 */
Tracer tracer = Tracer.getInstance();
String  sessionId = "Mailer:";

    /**
     * Reads the configuration once at construction; a failure from read propagates and no Mailer
     * is created.
     */
    public Mailer() throws Exception
    {
       ConfigReader configreader = new ConfigReader(); 
		configreader.read(); 
        myServerName = configreader.getSMTPServerName();
        from = configreader.getSender();
        toList = configreader.getToList();
        
    }
    public void setSMTPServer(String serverName)
    {
        myServerName = serverName;
    }

    public void setMessage(String message)
    {
        msg = message;
    }

    public void setPriority(String priority)
    {
        this.priority = priority;
    }

    /**
     * Sample run: builds a Mailer from the configuration, sets a fixed subject and body, and
     * sends; any failure is only logged.
     */
    public static void main(String args[])
    {
        Mailer mailer = null;
        try
        {
            mailer = new Mailer();
            mailer.setSubject("Cisco Call Manager Administration alert:" );
            mailer.setMessage("Userxyz logged in three times..");
            mailer.sendMail();
        }
        catch (Exception e)
        {
            Tracer.getInstance().error(""+e.toString(), "ERROR_MAILER");
        }
    }

    public void sendMail() throws Exception	
    {
        Socket s = null;
        LoadException loader = new LoadException();
        try
        {
            // An unresolvable server name here, or local host name at the next step, raises
            // UnknownHostException, which is mapped below to the incorrect-server message.
            s = new Socket(myServerName, 25);
            out = new PrintWriter(s.getOutputStream());
            in = new BufferedReader(new InputStreamReader(s.getInputStream()));

            String localhost = InetAddress.getLocalHost().getHostName();
            tracer.info("Mailer: alerting login attempt failure", sessionId); 
            // Sends nothing and only consumes the server greeting, so each later reply stays
            // paired with its own command.
            send(null); 
            send("HELO " + localhost);
            send("MAIL FROM: " + from);
                       
                       
            // One RCPT TO per configured recipient; each element is cast to String, so a
            // non-String entry raises ClassCastException and ends in the generic failure path.
            for(int i=0; i < toList.size() ; i++)
            {
                String s1 = (String) toList.elementAt(i);                       
                send("RCPT TO: " + s1);
            }
            // Header and body are separated by CRLF; an unset subject or message is concatenated
            // as the text null.
            String m = "Subject: " + subject + "\r\n" + msg;
            send("DATA");
            tracer.debug("Subject="+subject, sessionId); 
            tracer.debug("Message="+msg, sessionId); 
            // Printed without flushing; the flush inside send(".") pushes the body and the
            // terminating dot out together.
            out.print(m + "\r\n");
            // A lone dot ends the DATA section, and the reply read after it is logged but its
            // status is not checked.
            send(".");
            s.close();
        }
        catch (UnknownHostException e) 
        {
             tracer.error("Unable to connect to the server="+myServerName, sessionId );
             // The caught exception is replaced by one built from
             // DisplayMsg.MailerServerIncorrectValue, so the original cause survives only in the
             // log.
             Throwable t = loader.throwLoadedException(""+DisplayMsg.MailerServerIncorrectValue);
             t.fillInStackTrace();
             // rethrow always throws; the outer throw only marks the block as ending there.
             throw rethrow(t);
        }
        catch (Exception e)
        {
              tracer.error("Unable to send the message, exception="+e.toString() , sessionId); 
              Throwable t = loader.throwLoadedException(""+DisplayMsg.MailerFailedToSendMessage);
              t.fillInStackTrace();
              throw rethrow(t);
        
        }
        finally
        {
            // Also runs after the close at the end of the try; Socket.close on an already closed
            // socket has no effect.
            if (s != null) s.close();
        }
    }


     public void p(String s)
    {
        System.out.println(s);
    }

    public void setSender(String sender)
    {
        from = sender;
    }
             
    /**
     * Needs in and out already opened by sendMail; reads exactly one reply line per call and does
     * not check its status code.
     */
    public void send(String s) throws IOException
    {
        if (s != null)
        {
             out.print(s + "\r\n");
             out.flush();
             tracer.debug("sent: "+s, sessionId); 
        }	
        String response;	
        if ( (response = in.readLine()) != null)
        {
            tracer.debug("recvd: "+response, sessionId);
        }
    }

    public void setSubject(String sub)
    {
        subject = new String(sub);
    }

    // Throws any Throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is erased at run time, so the original Throwable is thrown as is, whether
        // checked or not.
        throw (T) thrown;
    }


    String from;
    String myServerName;	
    PrintWriter out;
    BufferedReader in;
    String msg;
    String subject;
    /**
     * Recipient addresses from ConfigReader, read as Strings; null until the constructor assigns
     * it.
     */
    Vector toList = null;
    String priority;

}
