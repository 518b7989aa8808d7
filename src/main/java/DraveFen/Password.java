/*
 * Reversibly scrambles a string with XOR against a fixed key plus hex encoding, and restores it.
 * encryptPassword XORs each byte with the key byte at the same index modulo the key length, then
 * writes two hex digits per byte. decryptPassword parses those hex pairs back to bytes and applies
 * the same XOR, since XOR twice with one key restores the input.
 */
package DraveFen;

/**
 * Password.java has encryptPassword() and decryptPassword()
 * which are generic functions to encrypt and decrypt its parameters 
 *
 */
public class Password
{
   private static final String encryptionKey = "DraveFenKey";
   public static String encryptPassword(String plainText)
    {
		String cipherHex = "";
		byte plainArray[] = plainText.getBytes();
		byte key[] = encryptionKey.getBytes();
		int plainLen = plainArray.length;
		final int keyLen = key.length;

		final int mask = 0xf;
		final int shift = 4;
        try
        {
		    for(int i=0; i<plainLen; ++i)
		    {
			    int t = i % keyLen;
			    int k =  plainArray[i] ^ key[t];
			    // Splits the XOR result into nibbles: k = 74 gives high 4 and low 10, written as
			    // "4a".
			    int high = k >> (shift);
			    int low = (k & mask);
			    cipherHex += Integer.toHexString(high);
			    cipherHex += Integer.toHexString(low);
		    }
        }
        catch(Throwable t)
        {
            // On any failure the hex built so far is returned.
            t.printStackTrace();
        }
		return cipherHex;
	}
   
	
   public static String decryptPassword(String cipherHex)
	{
		String plainText = "";
		byte cipherArray[] = cipherHex.getBytes();
		byte plainArray[] = new byte[cipherArray.length];
		byte key[] = encryptionKey.getBytes();
		int charsFound = 0;
        
        try
        {
		    for(int i=0; i<cipherArray.length-1; ++i)
		    {
			    // i++ here plus ++i in the loop step two characters per pass; a trailing odd
			    // character is skipped by the length-1 bound.
			    String tmp = new String(cipherArray, i++, 2);
			    int val = Integer.parseInt(tmp, 16);
			    plainArray[charsFound++] = (byte) (val);
		    }
		    byte finalPlainArray[] = new byte[charsFound];
		    final int keylen = key.length;
		    for(int i=0; i< charsFound; ++i)
		    { 
			    int  t = i % keylen;
			    finalPlainArray[i] = (byte)(plainArray[i] ^ key[t]);
		    }
		    plainText = new String(finalPlainArray);
              
        }
        catch(Throwable t)
        {
            // plainText is set only after both loops finish, so a parse failure returns an empty
            // string.
            t.printStackTrace();
        }
		return plainText;
	}
     
}
