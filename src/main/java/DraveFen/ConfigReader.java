/*
 * Loads mail alert settings from a key=value text file under an install root: the SMTP server, the
 * sender and a semicolon-separated receiver list, which the getters then return. read() must run
 * before the getters; until then they return null or an empty list. Failures are logged through
 * the shared tracer and thrown as exceptions carrying DisplayMsg codes, either file-not-found or
 * syntax error.
 */
package DraveFen;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

public class ConfigReader {

	private final String configFileName = "mlaMailAlerter.cfg";
	private final String SMTPServerName = "SMTP-SERVER";
	private final String SENDER = "SENDER-EMAIL-ADDRESS";
	private final String RECEIVER_LIST = "RECEIVER-LIST";
	private String serverName = null;
	private String sender = null;
	private Vector toList = new Vector();
	private String mlaInstallRoot = "C:\\ciscowebs\\mla";
	private String sessionId = "ConfigReader:";
	Tracer tracer = Tracer.getInstance();

	public ConfigReader() {

	}

	public ConfigReader(String inputMLAInstallRoot) {
		mlaInstallRoot = inputMLAInstallRoot;
	}

	public void read() throws Exception {
		BufferedReader conReader = null;
		File f = null;
		LoadException le = new LoadException();
		String line = null;
		// The path is joined with a Windows backslash, so the default root gives the root folder
		// followed by "\mlaMailAlerter.cfg".
		String configFile = mlaInstallRoot + "\\" + configFileName;
		String key = null;
		String value = null;
		int end = -1;
		char comment = '#';
		String toListStr = null;
		tracer.info("Reading Mailer Config File=" + configFile, sessionId);
		try {

			f = new File(configFile);
			if (!(f.exists())) {
				tracer.error("ConfigReader: " + "Couldn't locate "
						+ configFileName, sessionId);
				throw (Exception) le.throwLoadedException("" + DisplayMsg.MailerConfigFileNotFound).fillInStackTrace();
			}

			conReader = new BufferedReader(new FileReader(f));
			while ((line = conReader.readLine()) != null) {

				// lines starting with '#' are comments
				if (line.length() != 0 && line.charAt(0) != comment) {
					// A non-comment line with no '=' is a syntax error.
					end = line.indexOf('=');
					if (end == -1)
						throw (Exception) le.throwLoadedException("" +  DisplayMsg.MailerConfigFileSyntaxError).fillInStackTrace();
					// Only the first '=' splits the line, so "A=b=c" gives key "A" and value
					// "b=c"; both sides are trimmed.
					key = line.substring(0, end).trim();
					value = line.substring(end + 1,
							line.length()).trim();

					// This runs before the key is matched, so a blank value aborts the whole read
					// even for a key the reader does not use.
					if (value == null || (value.trim().equals(""))) {
						tracer
								.error(
										"ConfigReader: "
												+ "Syntax error encountered while reading value for "
												+ " the command=" + key,
										sessionId);
						throw (Exception) le.throwLoadedException("" +  DisplayMsg.MailerConfigFileSyntaxError).fillInStackTrace();
					}

					// Keys match case-insensitively and unknown keys are ignored. If a key
					// repeats, the last occurrence wins.
					if (key.equalsIgnoreCase(SMTPServerName)) {
						serverName = new String(value);
					} else if (key.equalsIgnoreCase(SENDER)) {
						sender = new String(value);
					} else if (key.equalsIgnoreCase(RECEIVER_LIST)) {
						toListStr = new String(value);
						// StringTokenizer skips empty tokens, so "a@x;;b@x;" yields two receivers.
						toList = toVector(toListStr, ";");
					}
				}
			}

			conReader.close();
		} catch (IOException e) {
			// An I/O failure during reading is reported with the same not-found code as a missing
			// file.
			throw (Exception) le.throwLoadedException("" +  DisplayMsg.MailerConfigFileNotFound).fillInStackTrace();
		} finally {
			if (conReader != null)
				conReader.close();
		}

		// Required keys are checked only after the whole file is read. Each missing key is logged
		// separately before a single syntax error is thrown.
		if (isEmpty(serverName) || isEmpty(toListStr) || isEmpty(sender)) {
			if (isEmpty(serverName))
				tracer.error("ConfigReader: " + "Syntax error " + SMTPServerName
						+ " is not specified", sessionId);

			if (isEmpty(sender))
				tracer.error("ConfigReader: " + "Syntax error " + SENDER
						+ " is not specified", sessionId);

			if (isEmpty(toListStr))
				tracer.error("ConfigReader: " + "Syntax error " + RECEIVER_LIST
						+ " is not specified", sessionId);
			throw (Exception) le.throwLoadedException("" + DisplayMsg.MailerConfigFileSyntaxError).fillInStackTrace();
		}
		tracer.debug("SMTP address=" + serverName, sessionId);
		tracer.debug("Sender=" + sender, sessionId);
		tracer.debug("ToList=" + toListStr, sessionId);

		tracer.info("Mailer Config Data read successfully", sessionId);
	}

	public Vector getToList() {
		return toList;
	}

	/**
	 * Reads the file from the default root and prints the three settings, or the exception message
	 * on failure.
	 */
	public static void main(String argv[]) {
		ConfigReader con = null;
		try {
			con = new ConfigReader();
			con.read();
			System.out.println("server=" + con.getSMTPServerName());
			System.out.println("sender=" + con.getSender());
			System.out.println("toList=" + con.getToList());
		} catch (Exception e) {
			System.out.println("message=" + e.getMessage());
		}
	}

	public String getSender() {
		return sender;
	}

	private boolean isEmpty(String str) {
		if (str == null || str.trim().equals(""))
			return true;
		return false;
	}

	private Vector toVector(String str, String del) {
		Vector v = new Vector();
		StringTokenizer st = new StringTokenizer(str, del);
		while (st.hasMoreTokens()) {
			v.addElement(st.nextToken());
		}
		return v;
	}

	public String getSMTPServerName() {
		return serverName;
	}

}
