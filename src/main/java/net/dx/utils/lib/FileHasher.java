/*
 * Computes a file's MD5 by streaming it through MessageDigest in 4 KB chunks and encoding the
 * digest with DigestEncoder.
 */
package net.dx.utils.lib;

import java.io.FileInputStream;
import java.security.MessageDigest;

public final class FileHasher
{
	public static String md5(String path)
	{
		// A null or empty path, and any exception while opening, reading or hashing, yields "".
		if(path == null || path.length() == 0)
			return "";
		
		try
		{
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[1024 * 4];
			int read = 0;
			FileInputStream fis = new FileInputStream(path);
			try
			{
				while((read = fis.read(buffer, 0, buffer.length)) > 0)
					mdInst.update(buffer, 0, read);
			}
			finally
			{
				fis.close();
			}

			return DigestEncoder.encode(mdInst.digest());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return "";
	}
}
